/*
 * Forwards resume and pause events to the mediators passed in, in the order given. Because these
 * events can repeat, each mediator may be started and stopped many times.
 */
package com.dorronex.commons.mediator

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import mediator.Mediator

/**
 *
 * [Mediator] start and stop methods mapped onto [Lifecycle.Event.ON_RESUME] and [Lifecycle.Event.ON_PAUSE].
 *
 */
class OnResumeLifecycleCompositeMediator(
    private vararg var mediators: Mediator
) : Mediator, LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    override fun startMediate() {
        mediators.forEach {
            it.startMediate()
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    override fun stopMediate() {
        // Stopping uses the same order as starting, not the reverse.
        mediators.forEach {
            it.stopMediate()
        }
    }
}
