/*
 * Ties the progress view model and view binder to the screen lifecycle: bound and run on ON_START,
 * stopped and unbound on ON_STOP.
 */
package com.belvarix.fuel

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

/** Runs the fuel purchase and binds its view while the progress screen is started. */
class FuelPurchaseLifecycleObserver(
    private val viewModel: FuelPurchaseProgressViewModel,
    private val viewBinder: FuelPurchaseProgressView.ViewBinder
) : LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        // The view is bound before the view model starts and unbound only after it stops, so
        // updates always find a bound view.
        viewBinder.bind()
        viewModel.start()
        viewModel.run()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        viewModel.stop()
        viewBinder.unbind()
    }
}
