/*
 * Wraps a failure from fetching payment methods info, keeping it as the cause.
 */
package com.belvarix.payment.methods

class PaymentMethodsInfoFetchException(cause: Throwable): Exception(cause)
