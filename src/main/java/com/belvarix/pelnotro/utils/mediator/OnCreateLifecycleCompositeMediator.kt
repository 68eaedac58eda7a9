/*
 * Runs its mediators as one: on ON_CREATE it starts each in constructor order, and on ON_DESTROY
 * it stops each in that same order.
 */
package com.belvarix.pelnotro.utils.mediator

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import mediator.Mediator

class OnCreateLifecycleCompositeMediator(vararg orderedMediators: Mediator) : Mediator, LifecycleObserver {
    /**
     * With no mediators passed, this array is empty and both calls do nothing.
     */
    private val mediators = orderedMediators

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    override fun startMediate() {
        mediators.forEach { it.startMediate() }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    override fun stopMediate() {
        mediators.forEach { it.stopMediate() }
    }
}
