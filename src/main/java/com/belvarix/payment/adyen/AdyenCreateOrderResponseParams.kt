package com.belvarix.payment.adyen

/**
 * @param paymentSession data to processing payment from adyen.
 *
 * */
class AdyenCreateOrderResponseParams(
    val id: String,
    val paymentSession: String
)
