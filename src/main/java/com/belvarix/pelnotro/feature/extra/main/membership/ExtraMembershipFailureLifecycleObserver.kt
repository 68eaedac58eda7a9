/*
 * On create, binds the view binder and then starts the view model. On destroy, unbinds and then
 * stops the view model, in the same order.
 */
package com.belvarix.pelnotro.feature.extra.main.membership

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import j9.MembershipFailureViewBinder
import j9.MembershipFailureViewModel

class ExtraMembershipFailureLifecycleObserver(private val vb: MembershipFailureViewBinder, private val vm: MembershipFailureViewModel) : LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun start() {
        vb.bind()
        vm.start()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun stop() {
        vb.unbind()
        vm.stop()
    }
}
