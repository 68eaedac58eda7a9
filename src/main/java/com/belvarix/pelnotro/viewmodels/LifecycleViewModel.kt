/*
 * Base view model that ties data-store subscription to the observed lifecycle, subscribing on each
 * ON_RESUME and unsubscribing on each ON_PAUSE.
 */
package com.belvarix.pelnotro.viewmodels

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

abstract class LifecycleViewModel : BaseViewModel(), LifecycleObserver {
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun subscribe() {
        subscribeToDataStore()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun unsubscribe() {
        unsubscribeFromDataStore()
    }
}
