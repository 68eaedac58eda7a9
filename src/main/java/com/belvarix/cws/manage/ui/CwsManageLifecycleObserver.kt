/*
 * Ties a view binder and a payment method view model to a lifecycle: the binder binds when the
 * owner is created, and on destroy it is unbound before the view model is stopped.
 */
package com.belvarix.cws.manage.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.belvarix.carwash.StatefulPaymentMethodViewModel

import manage.CwsManageViewBinder

class CwsManageLifecycleObserver(
    private val paymentMethodViewModel: StatefulPaymentMethodViewModel,
    private val cwsManageViewBinder: CwsManageViewBinder
) : LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun stop() {
        cwsManageViewBinder.unbind()
        paymentMethodViewModel.stop(true)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun start() {
        cwsManageViewBinder.bind()
    }
}
