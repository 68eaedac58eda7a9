/*
 * Turns verification failures into exceptions, and the injected default mapper gets the first say.
 */
package com.priretia.payment

import paymenterrors.UnknownPaymentException
import com.priretia.payment.fuel.PaymentUnauthorizedException
import retrofit2.HttpException

class VerificationErrorMapper(private val defaultErrorMapper: (Throwable) -> Exception?) {
    /**
     * Runs only when the default mapper returns null. Any HTTP 4xx, such as 403, becomes
     * PaymentUnauthorizedException. An existing PaymentUnauthorizedException passes through, and
     * anything else becomes UnknownPaymentException.
     */
    fun map(throwable: Throwable): Exception {
        return defaultErrorMapper.invoke(throwable)
            ?: when {
                throwable is HttpException && throwable.code() in 400..499 -> PaymentUnauthorizedException()
                throwable is PaymentUnauthorizedException -> throwable
                else -> UnknownPaymentException()
            }
    }
}
