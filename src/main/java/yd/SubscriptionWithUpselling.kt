package yd

import com.belvarix.feature.cwc.domain.model.UpsellingOption
import com.belvarix.feature.cws.subscription.domain.model.ActiveSubscriptionDetails

/** The subscription a wash is confirmed with, and the upgrade chosen for it (null for none). */
data class SubscriptionWithUpselling(
    val subscriptionDetails: ActiveSubscriptionDetails,
    val upsellingOption: UpsellingOption?,
)
