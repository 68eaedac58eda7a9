/*
 * Callback form of CreateOrderBroker. It sends the same kind of CreateOrderRequest through
 * createOrderAsync and reports either the response body or the exception to the callbacks.
 */
package com.belvarix.payment

import com.priretia.payment.fuel.api.PaymentService

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import okhttp3.ResponseBody

internal class CreateOrderResponseProducer(private val paymentService: PaymentService,
                                           private val orderParams: Any) : ResponseProducer<ResponseBody> {

    override fun run(paymentParams: Any, onSuccess: (ResponseBody) -> Unit, onError: (Throwable) -> Unit) {
        // A new scope is started on each call and never stored, so nothing here can cancel it.
        // Both callbacks run on an IO thread, not on the caller's thread.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val orderResponse = paymentService.createOrderAsync(CreateOrderRequest(orderParams, paymentParams)).await()
                onSuccess(orderResponse)
            } catch (e: Exception) {
                onError(e)
            }
        }
    }
}
