/*
 * Retrofit interface that fetches a ConfigurationModel from the config endpoint as an RxJava
 * Single, looked up either by station id, sent as siteId, or by country code.
 */
package com.belvarix.pelnotro.configuration.api

import com.belvarix.pelnotro.configuration.api.model.ConfigurationModel
import retrofit2.http.GET
import retrofit2.http.Query
import rx.Single

interface ConfigurationService {

  @GET("config")
  fun getConfiguration(@Query("siteId") stationId: Long): Single<ConfigurationModel>

  @GET("config")
  fun getConfiguration(@Query("country") countryCode: String): Single<ConfigurationModel>
}
