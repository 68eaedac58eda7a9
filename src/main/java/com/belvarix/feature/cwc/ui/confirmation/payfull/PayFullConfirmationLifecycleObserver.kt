/*
 * Couples a view binder and a payment view model to a lifecycle: ON_CREATE binds the view and then
 * starts the model, and ON_DESTROY unbinds and then stops them in the same order. Each pair of
 * calls runs once for every matching event.
 */
package com.belvarix.feature.cwc.ui.confirmation.payfull

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.belvarix.carwash.StatefulPaymentMethodViewModel
import ud.PayFullConfirmationFragmentViewBinder

class PayFullConfirmationLifecycleObserver(
    private val paymentMethodViewModel: StatefulPaymentMethodViewModel,
    private val payFullConfirmationFragmentViewBinder: PayFullConfirmationFragmentViewBinder
) : LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun start() {
        payFullConfirmationFragmentViewBinder.bind()
        paymentMethodViewModel.start()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun stop() {
        payFullConfirmationFragmentViewBinder.unbind()
        paymentMethodViewModel.stop()
    }
}
