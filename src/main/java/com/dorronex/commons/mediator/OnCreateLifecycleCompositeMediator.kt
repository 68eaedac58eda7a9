/*
 * Forwards a lifecycle's create and destroy events to the mediators passed in. Each one is started
 * and stopped in the order given, once this observer is added to a lifecycle.
 */
package com.dorronex.commons.mediator

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import mediator.Mediator

/**
 * [Mediator] start and stop methods mapped onto [Lifecycle.Event.ON_CREATE] and [Lifecycle.Event.ON_DESTROY].
 *
 */
class OnCreateLifecycleCompositeMediator(vararg orderedMediators: Mediator) : Mediator,
    LifecycleObserver {

    private val mediators = orderedMediators

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    override fun startMediate() {
        mediators.forEach {
            it.startMediate()
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    override fun stopMediate() {
        // Stopping uses the same order as starting rather than the reverse.
        mediators.forEach {
            it.stopMediate()
        }
    }
}
