/*
 * Turns the back end's verification of a reserved order into a Completable, sending a request with
 * no payload.
 */
package com.belvarix.feature.cwc

import com.belvarix.carwash.api.CarWashPaymentService
import com.belvarix.feature.cwc.payment.CwsConsumptionOrderVerifier
import com.priretia.payment.api.PaymentVerificationStatus
import com.priretia.payment.api.VerifyReservedRequest
import com.priretia.payment.api.toPaymentException
import io.reactivex.Completable

/**
 * Verifies a car-wash order paid through the subscription (no card payload): completes when the back end
 * authorises it, errors with the payment exception of its reason otherwise.
 */
class CarWashCwsOrderVerifier(private val carWashService: CarWashPaymentService) : CwsConsumptionOrderVerifier {

    /**
     * Only the first verification response counts; a stream that ends without one fails with
     * NoSuchElementException from firstOrError.
     */
    override fun verify(orderId: String): Completable =
        carWashService.verifyPaymentOrder(orderId, VerifyReservedRequest(null))
            .firstOrError()
            .flatMapCompletable {
                // Any status other than AUTHORIZED fails with the exception made from the
                // response's reason.
                if (it.status == PaymentVerificationStatus.AUTHORIZED) Completable.complete()
                else Completable.error(it.reason.toPaymentException())
            }
}
