/*
 * Ties the binder and view model to the owner's lifecycle. On create it binds the view and starts
 * loading. On destroy it unbinds and disposes the view model, in that order.
 */
package com.belvarix.pelnotro.feature.payment.cards

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.belvarix.pelnotro.feature.payment.cards.view.PaymentCardsView
import paymentcards.PaymentCardsViewModel

class PaymentCardsLifecycleObserver(
    private val viewModel: PaymentCardsViewModel,
    private val viewBinder: PaymentCardsView.PaymentCardsBinder
) : LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun start() {
        // Binding comes before load, so the binder is attached before loading starts.
        viewBinder.bind()
        viewModel.load()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun stop() {
        // Unbinding before dispose detaches the view before the view model's resources are
        // released.
        viewBinder.unbind()
        viewModel.dispose()
    }
}
