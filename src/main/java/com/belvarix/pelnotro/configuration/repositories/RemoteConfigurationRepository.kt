/*
 * Keeps each country's configuration in a map keyed by country code. getConfigurationObservable
 * either serves the cached entry or fetches and maps the back end model, storing the result.
 * getConfiguration reads that map without any network call.
 */
package com.belvarix.pelnotro.configuration.repositories

import com.belvarix.pelnotro.configuration.Configuration
import com.belvarix.pelnotro.configuration.api.ConfigurationService
import com.belvarix.pelnotro.configuration.api.model.ConfigurationModel
import reservation.FuelReservationPreset
import rx.Observable
import java.util.concurrent.ConcurrentHashMap

/**
 * The configuration of each country from the back end, kept once fetched. Until a country's
 * configuration has been fetched, [getConfiguration] gives [Configuration.createDefault].
 */
class RemoteConfigurationRepository(private val service: ConfigurationService) : ConfigurationRepository {

    /**
     * Concurrent because fetches may store results on a different thread from the one reading
     * getConfiguration; a newer fetch overwrites the older entry.
     */
    private val cache = ConcurrentHashMap<String, Configuration>()

    override fun getConfigurationObservable(countryCode: String, fromCache: Boolean): Observable<Configuration> {
        val cached = cache[countryCode]
        // fromCache only avoids the request when an entry exists; with fromCache false the request
        // always runs and replaces the entry.
        if (fromCache && cached != null) return Observable.just(cached)
        // Only a successful fetch is cached; an error passes to the subscriber and leaves any
        // older entry in place.
        return service.getConfiguration(countryCode).toObservable()
            .map(::toConfiguration)
            .doOnNext { cache[countryCode] = it }
    }

    override fun getConfiguration(countryCode: String): Configuration =
        cache[countryCode] ?: Configuration.createDefault()

    private fun toConfiguration(model: ConfigurationModel) = Configuration(
        loyaltyFuel = model.features.loyaltyFuel,
        loyaltyCarWash = model.features.loyaltyCarWash,
        editableFuelPresetAmount = model.features.editableFuelPresetAmount,
        mobilePaymentsUpdateRequired = model.mobilePaymentsUpdateRequired,
        paymentServiceProviders = model.paymentServiceProviders,
        fuelReservationPreset = model.editableFuelPreset?.let {
            // A model with an editableFuelPreset becomes an Editable preset with its amounts; a
            // model without one becomes Default.
            FuelReservationPreset.Editable(it.defaultAmount, it.currency, it.minAmount, it.maxAmount)
        } ?: FuelReservationPreset.Default,
        forcedLogin = model.forcedLogin
    )
}
