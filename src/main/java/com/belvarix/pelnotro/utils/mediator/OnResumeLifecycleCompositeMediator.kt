package com.belvarix.pelnotro.utils.mediator

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import mediator.Mediator

class OnResumeLifecycleCompositeMediator : Mediator, LifecycleObserver {
    /**
     * Never assigned in this class, so start or stop throws UninitializedPropertyAccessException
     * until it is set.
     */
    private lateinit var mediators: Array<Mediator>

    /**
     * Mediators run while the owner is resumed: started on resume and stopped on pause, both in
     * array order.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    override fun startMediate() {
        mediators.forEach { it.startMediate() }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    override fun stopMediate() {
        mediators.forEach { it.stopMediate() }
    }
}
