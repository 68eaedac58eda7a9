/*
 * Drives the purchase binder and controller from a lifecycle. On create it binds the view, then
 * attaches and starts the controller; on destroy it unbinds the view and stops the controller.
 */
package com.belvarix.feature.cws.purchase

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import cwspurchase.CwsPurchaseController
import cwspurchase.CwsPurchaseViewBinder

class CwsPurchaseLifecycleObserver(
        private val cwsPurchaseController: CwsPurchaseController,
        private val viewBinder: CwsPurchaseViewBinder
) : LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun start() {
        // Binding comes before the controller attaches and starts.
        viewBinder.bind()
        cwsPurchaseController.attach()
        cwsPurchaseController.start()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun stop() {
        viewBinder.unbind()
        cwsPurchaseController.stop()
    }
}
