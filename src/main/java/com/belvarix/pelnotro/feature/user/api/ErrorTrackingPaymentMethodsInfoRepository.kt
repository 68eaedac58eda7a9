/*
 * Wraps another PaymentMethodsInfoRepository: each failed paymentMethodsInfo call is reported to
 * the crash reporter, and the original error then passes to subscribers unchanged.
 */
package com.belvarix.pelnotro.feature.user.api

import com.belvarix.payment.methods.PaymentMethodsInfo
import com.belvarix.payment.methods.PaymentMethodsInfoRepository
import com.belvarix.tools.analytics.CrashReporter
import io.reactivex.Single

class ErrorTrackingPaymentMethodsInfoRepository(
    private val paymentMethodsInfoRepository: PaymentMethodsInfoRepository,
    private val crashReporter: CrashReporter
) : PaymentMethodsInfoRepository {

    override fun paymentMethodsInfo(country: String): Single<PaymentMethodsInfo> =
        paymentMethodsInfoRepository.paymentMethodsInfo(country = country)
            .doOnError {
                // doOnError runs for each subscription that fails, so two subscribers hitting an
                // error produce two reports.
                crashReporter.reportError(PaymentMethodsFetchFailedException())
            }
}
