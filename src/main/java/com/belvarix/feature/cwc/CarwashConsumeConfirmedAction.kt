/*
 * Launches the purchase progress for a confirmed subscription wash, using the constructor's
 * country and the article, site and stay choice from the confirmation.
 */
package com.belvarix.feature.cwc

import com.belvarix.carwash.CarwashPurchaseBundle
import com.belvarix.carwash.LaunchCarwashPurchaseProgressUseCase
import com.belvarix.carwash.api.request.StayInOutChoice
import com.belvarix.feature.cwc.ui.consume.ui.OnCwsConsumeConfirmedAction
import com.belvarix.payment.arch.PaymentKey
import com.belvarix.payment.arch.Psp
import com.belvarix.payment.arch.Sdk

/** A confirmed subscription wash: opens the wash progress for it, paid through the subscription. */
class CarwashConsumeConfirmedAction(
    private val launchCarWashPurchaseProgressUseCase: LaunchCarwashPurchaseProgressUseCase,
    private val country: String
) : OnCwsConsumeConfirmedAction {

    override fun confirm(articleNo: String, siteId: Long, stayInOutChoice: StayInOutChoice) {
        // The payment key names the subscription as provider with a default Sdk, so no card method
        // is involved; the last bundle field is left null.
        launchCarWashPurchaseProgressUseCase.launch(
            CarwashPurchaseBundle(country, siteId, articleNo, stayInOutChoice, PaymentKey(Psp.Subscription, Sdk()), null)
        )
    }
}
