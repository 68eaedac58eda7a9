/*
 * Ties the extra-main view binder and view model to a lifecycle: it binds on create, unbinds on
 * destroy, and asks the view model to refresh on every start.
 */
package com.belvarix.pelnotro.feature.extra.main

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import h9.ExtraMainViewBinder
import h9.ExtraMainViewModel

class ExtraMainLifecycleObserver(private val vm: ExtraMainViewModel, private val vb: ExtraMainViewBinder) : LifecycleObserver {
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun refresh() {
        vm.refresh()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun start() {
        vb.bind()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun stop() {
        vb.unbind()
    }
}
