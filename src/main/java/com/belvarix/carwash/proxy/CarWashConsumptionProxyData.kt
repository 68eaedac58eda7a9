/*
 * Carries the values gathered during a car wash consumption flow across Android components as a
 * Parcelable. Every field is nullable and defaults to null, so an empty instance can be created
 * first and then filled in stages through copy.
 */
package com.belvarix.carwash.proxy

import android.os.Parcelable
import com.belvarix.feature.cwc.ui.upselling.options.android.UpsellingOptionParcelable
import com.belvarix.feature.cws.subscription.android.domain.ActiveSubscriptionDetailsParcelable
import com.belvarix.feature.cws.subscription.domain.model.ActiveSubscriptionDetails
import kotlinx.parcelize.Parcelize
import subscriptionmapper.ActiveSubscriptionDetailsMapper

@Parcelize
data class CarWashConsumptionProxyData(
    val siteId: Long? = null,
    val activeSubscriptionDetailsParcelable: ActiveSubscriptionDetailsParcelable? = null,
    val stayInOutType: String? = null,
    val selectedUpsellingOptionParcelable: UpsellingOptionParcelable? = null
) : Parcelable {

    /**
     * Rebuilds the domain model from the stored parcelable through ActiveSubscriptionDetailsMapper
     * on each call. It returns null when no subscription has been stored.
     */
    fun activeSubscriptionDetails(): ActiveSubscriptionDetails? =
        activeSubscriptionDetailsParcelable?.let { ActiveSubscriptionDetailsMapper.toDomain(it) }
}
