/*
 * Wraps another PaymentCardRepository and reports to the crash reporter whenever getCards fails;
 * the original error still reaches subscribers unchanged.
 */
package com.belvarix.pelnotro.feature.user.api

import com.belvarix.payment.cards.PaymentCard
import com.belvarix.payment.cards.PaymentCardRepository
import com.belvarix.tools.analytics.CrashReporter
import io.reactivex.Single

class ErrorTrackingPaymentCardRepository(
    private val paymentCardRepository: PaymentCardRepository,
    private val crashReporter: CrashReporter
) : PaymentCardRepository {

    override fun getCards(): Single<List<PaymentCard>> =
        paymentCardRepository.getCards()
            .doOnError {
                // The reported exception has no cause, so the underlying error is not attached.
                crashReporter.reportError(PaymentMethodsFetchFailedException())
            }
}
