/*
 * Records an analytics event when the start-service step succeeds and ignores its failures; the
 * other purchase steps keep the Adapter's own handlers.
 */
package com.belvarix.carwash.progress.observer

import android.os.Bundle
import com.belvarix.carwash.CarwashPurchase
import com.belvarix.carwash.CarwashPurchaseBundle
import com.belvarix.payment.EventHandler
import com.belvarix.tools.analytics.AnalyticsLogger

class CarwashPurchaseAnalyticsLogger(
    private val analyticsLogger: AnalyticsLogger,
    private val bundle: CarwashPurchaseBundle
) : CarwashPurchase.Observer.Adapter() {

    override val onStartService: EventHandler<CarwashPurchase> = object : EventHandler<CarwashPurchase> {

        override fun onEvent(source: CarwashPurchase) {
            analyticsLogger.logEvent(
                "carwash_enter_washbay_success", Bundle().apply {
                    // The station id comes from the bundle passed in at construction, not from the
                    // purchase that raised the event.
                    putLong("station_id", bundle.station)
                }
            )
        }

        override fun onError(source: CarwashPurchase, error: Throwable) {}
    }
}
