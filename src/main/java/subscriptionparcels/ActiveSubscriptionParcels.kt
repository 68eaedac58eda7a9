package subscriptionparcels

import com.belvarix.feature.cws.subscription.domain.model.ActiveSubscriptionDetails
import subscriptionmapper.ActiveSubscriptionDetailsMapper

/** Parcel form of the active subscription details, as fragment arguments carry them. */
fun ActiveSubscriptionDetails.toParcelable() = ActiveSubscriptionDetailsMapper.toParcelable(this)
