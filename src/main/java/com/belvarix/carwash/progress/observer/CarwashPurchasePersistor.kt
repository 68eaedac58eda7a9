/*
 * Saves the purchase as a JSON snapshot and clears the snapshot once it is no longer needed.
 * Verify, start-service and non-final service-status events copy the purchase state into the
 * shared bundle, then serialize the whole bundle to storage. A cancel, whether it succeeds or
 * fails, and a final service status clear storage instead. A failed verify, start or status step
 * leaves storage as it was.
 */
package com.belvarix.carwash.progress.observer

import com.belvarix.carwash.CarwashPurchase
import com.belvarix.carwash.CarwashPurchaseBundle
import com.belvarix.carwash.progress.isFinal
import com.belvarix.payment.EventHandler
import com.belvarix.util.Storage
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.registerKotlinModule

class CarwashPurchasePersistor(private val storage: Storage,
                               private val bundle: CarwashPurchaseBundle): CarwashPurchase.Observer.Adapter() {
    companion object {
        /**
         * One mapper is shared by all instances. Unknown JSON fields are ignored when reading, and
         * default typing records class information so that polymorphic fields keep their concrete
         * type.
         */
        val mapper = ObjectMapper()
                .registerKotlinModule()
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                .apply {
                    activateDefaultTyping(polymorphicTypeValidator)
                }
    }

    private val writer = object : EventHandler<CarwashPurchase> {
        override fun onEvent(source: CarwashPurchase) {
            write(source)
        }

        override fun onError(source: CarwashPurchase, error: Throwable) {

        }
    }

    override val onVerify: EventHandler<CarwashPurchase> = writer

    override val onCancel: EventHandler<CarwashPurchase> = object : EventHandler<CarwashPurchase> {
        override fun onEvent(source: CarwashPurchase) {
            storage.clear()
        }

        override fun onError(source: CarwashPurchase, error: Throwable) {
            storage.clear()
        }
    }

    /**
     * This reuses the same writer. It must stay below onVerify, because properties initialize in
     * declaration order and onVerify would otherwise still be unset here.
     */
    override val onStartService: EventHandler<CarwashPurchase> = onVerify

    override val onServiceStatus: EventHandler<CarwashPurchase> = object : EventHandler<CarwashPurchase> {
        override fun onEvent(source: CarwashPurchase) {
            // Statuses other than Service are ignored, so an event outside the service phase
            // neither writes nor clears.
            if (source.status is CarwashPurchase.Status.Service) {
                // A finished service no longer needs to be restored
                if (source.status.isFinal()) {
                    storage.clear()
                } else {
                    write(source)
                }
            }
        }

        override fun onError(source: CarwashPurchase, error: Throwable) {

        }
    }

    private fun write(carWashPurchase: CarwashPurchase) {
        // The bundle is changed in place, so after each write it holds that write's state.
        bundle.state = carWashPurchase.state

        val bundleAsString = mapper.writeValueAsString(bundle)
        storage.write(bundleAsString)
    }
}
