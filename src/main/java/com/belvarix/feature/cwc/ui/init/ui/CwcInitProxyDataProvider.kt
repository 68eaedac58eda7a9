/*
 * Combines a site id, active subscription details, upselling options and a stay-in/out type into
 * one Parcelable. Because it is a fun interface, it can be supplied as a lambda.
 */
package com.belvarix.feature.cwc.ui.init.ui

import android.os.Parcelable
import com.belvarix.carwash.api.response.StayInOutType
import com.belvarix.feature.cwc.domain.model.UpsellingOption
import com.belvarix.feature.cws.subscription.domain.model.ActiveSubscriptionDetails

fun interface CwcInitProxyDataProvider {

    fun toProxyData(
        siteId: Long,
        activeSubscriptionDetails: ActiveSubscriptionDetails,
        upsellingOptions: List<UpsellingOption>,
        stayInOutType: StayInOutType
    ): Parcelable

}
