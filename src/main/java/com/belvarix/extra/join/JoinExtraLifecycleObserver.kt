/*
 * Forwards the owning lifecycle's ON_CREATE to the presenter's start and its ON_DESTROY to stop
 * through annotated callbacks.
 */
package com.belvarix.extra.join

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import joinextra.JoinExtraView

class JoinExtraLifecycleObserver(
    private val vb: JoinExtraView.Presenter
) : LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun start() = vb.start()

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun stop() = vb.stop()
}
