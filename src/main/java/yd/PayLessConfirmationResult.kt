package yd

import com.belvarix.carwash.api.request.StayInOutChoice
import com.belvarix.feature.cwc.domain.model.UpsellingOption
import com.belvarix.feature.cws.subscription.domain.model.ActiveSubscriptionDetails

/** A confirmed wash that costs nothing beyond the subscription. */
data class PayLessConfirmationResult(
    val subscriptionDetails: ActiveSubscriptionDetails,
    val upsellingOption: UpsellingOption?,
    val siteId: Long,
    val stayInOutChoice: StayInOutChoice,
)
