/*
 * Ties the screen's view binder and controller to the activity lifecycle: on create the view is
 * bound before the controller starts, and on destroy the view is unbound before the controller
 * stops.
 */
package com.belvarix.feature.addcard

import android.annotation.SuppressLint

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import adyencard.AddAdyenCardController
import adyencard.AddAdyenCardViewBinder

internal class AddAdyenCardLifecycleObserver(
    private val addAdyenCardController: AddAdyenCardController,
    private val viewBinder: AddAdyenCardViewBinder
) : LifecycleObserver {

    @SuppressLint("CheckResult")
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun start() {
        viewBinder.bind()
        addAdyenCardController.start()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun stop() {
        viewBinder.unbind()
        addAdyenCardController.stop()
    }
}
