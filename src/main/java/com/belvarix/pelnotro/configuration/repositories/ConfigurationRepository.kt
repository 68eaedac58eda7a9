/*
 * Declares lookup of a Configuration by country code, as an Observable with fromCache defaulting
 * to true, or directly.
 */
package com.belvarix.pelnotro.configuration.repositories

import com.belvarix.pelnotro.configuration.Configuration

import rx.Observable

interface ConfigurationRepository {
    fun getConfigurationObservable(countryCode: String, fromCache: Boolean = true): Observable<Configuration>
    fun getConfiguration(countryCode: String): Configuration
}
