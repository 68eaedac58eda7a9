/*
 * Drives the summary binder and the payment method model from a lifecycle: on create it binds the
 * binder and then starts the model, and on destroy it unbinds the binder and then stops the model.
 */
package com.belvarix.feature.cws.summary

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.belvarix.carwash.StatefulPaymentMethodViewModel
import cwsorder.CwsOrderSummaryViewBinder

class CwsOrderSummaryLifecycleObserver(
  private val paymentMethodViewModel: StatefulPaymentMethodViewModel,
  private val cwsOrderSummaryViewBinder: CwsOrderSummaryViewBinder
) : LifecycleObserver {

  @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
  fun start() {
    cwsOrderSummaryViewBinder.bind()
    paymentMethodViewModel.start()
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
  fun stop() {
    cwsOrderSummaryViewBinder.unbind()
    paymentMethodViewModel.stop()
  }
}
