package yd

import com.belvarix.carwash.api.request.StayInOutChoice
import com.belvarix.feature.cwc.domain.model.UpsellingOption
import com.belvarix.feature.cws.subscription.domain.model.ActiveSubscriptionDetails
import com.belvarix.payment.arch.PaymentKey

/** A confirmed wash with a paid upgrade, and the payment method that pays it. */
data class PayFullConfirmationResult(
    val subscriptionDetails: ActiveSubscriptionDetails,
    val upsellingOption: UpsellingOption?,
    val siteId: Long,
    val stayInOutChoice: StayInOutChoice,
    val paymentKey: PaymentKey?,
)
