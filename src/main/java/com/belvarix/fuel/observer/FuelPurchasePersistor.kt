/*
 * Saves an in-progress fuel purchase to Storage as JSON and clears it once the purchase ends.
 * After verification, after pump unlock and on each non-final service fuel status, write copies
 * the purchase state into the bundle and serializes the whole bundle. A successful cancel, a final
 * service status, or a cancel error other than CancelFuelingException clears storage. Since
 * fuelPurchase restores state from the same bundle, what is saved here is what a rebuilt purchase
 * starts from.
 */
package com.belvarix.fuel.observer

import com.belvarix.fuel.CancelFuelingException
import com.belvarix.fuel.FuelPurchase
import com.belvarix.fuel.FuelPurchaseBundle
import com.belvarix.payment.EventHandler
import com.belvarix.util.Storage
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.registerKotlinModule
import fuelstatus.isFinal

class FuelPurchasePersistor(
    private val storage: Storage,
    private val bundle: FuelPurchaseBundle
) : FuelPurchase.Observer.Adapter() {

    /**
     * One mapper is shared by all instances. The Kotlin module handles constructor-based classes,
     * unknown JSON fields are ignored on read, and default typing records concrete types so
     * polymorphic state can round-trip.
     */
    companion object {
        val mapper = ObjectMapper()
            .registerKotlinModule()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .apply {
                activateDefaultTyping(polymorphicTypeValidator)
            }
    }

    /**
     * Shared success handler; errors are left alone so a failed step keeps the last saved
     * snapshot.
     */
    private val writer = object : EventHandler<FuelPurchase> {
        override fun onEvent(source: FuelPurchase) {
            write(source)
        }

        override fun onError(source: FuelPurchase, error: Throwable) {
        }
    }

    override val onVerify = writer

    override val onCancel = object : EventHandler<FuelPurchase> {
        override fun onEvent(source: FuelPurchase) {
            storage.clear()
        }

        override fun onError(source: FuelPurchase, error: Throwable) {
            //Reset store in all cases but cancel fueling
            if (error !is CancelFuelingException) {
                storage.clear()
            }
        }
    }

    /**
     * Declared after onVerify, so it picks up the already-built writer; both events persist the
     * same way.
     */
    override val onUnlockPump = onVerify

    /**
     * Only Service statuses are handled. A final one ends the purchase and clears storage, and any
     * other one refreshes the snapshot.
     */
    override val onFuelStatus = object : EventHandler<FuelPurchase> {
        override fun onEvent(source: FuelPurchase) {
            if (source.status is FuelPurchase.Status.Service) {
                if (source.status.isFinal) {
                    storage.clear()
                } else {
                    write(source)
                }
            }
        }

        override fun onError(source: FuelPurchase, error: Throwable) {
        }
    }

    /**
     * Mutates the injected bundle before serializing it, so the bundle object itself holds the
     * latest state afterwards.
     */
    private fun write(fuelPurchase: FuelPurchase) {
        bundle.state = fuelPurchase.state
        val json = mapper.writeValueAsString(bundle)
        storage.write(json)
    }
}
