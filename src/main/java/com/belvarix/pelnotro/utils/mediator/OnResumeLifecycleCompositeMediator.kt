/*
 * Starts its mediators in constructor order on ON_RESUME and stops them in that same order on
 * ON_PAUSE, once it is added as a Lifecycle observer.
 */
package com.belvarix.pelnotro.utils.mediator

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import mediator.Mediator

class OnResumeLifecycleCompositeMediator(private vararg val mediators: Mediator) : Mediator, LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    override fun startMediate() {
        mediators.forEach { it.startMediate() }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    override fun stopMediate() {
        mediators.forEach { it.stopMediate() }
    }
}
