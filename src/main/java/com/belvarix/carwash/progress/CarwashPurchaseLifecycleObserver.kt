/*
 * Ties a purchase view model and view binder to a lifecycle. On create it binds the view, then
 * starts and runs the model. On destroy it unbinds the view and stops the model.
 */
package com.belvarix.carwash.progress

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

class CarwashPurchaseLifecycleObserver(
    private val viewModel: CarwashPurchaseProgressViewModel,
    private val viewBinder: CarwashPurchaseProgressView.ViewBinder
) : LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun start() {
        viewBinder.bind()
        viewModel.start()
        viewModel.run()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun stop() {
        viewBinder.unbind()
        viewModel.stop()
    }
}
