/*
 * Declares a launch that takes subscription details, a list of upselling options and proxyData,
 * which may be null and is typed only as Parcelable.
 */
package com.belvarix.feature.cwc.ui.commons

import android.os.Parcelable
import com.belvarix.feature.cwc.domain.model.UpsellingOption
import com.belvarix.feature.cws.subscription.domain.model.ActiveSubscriptionDetails

interface UpsellingOptionsLauncher {
    fun launch(
        details: ActiveSubscriptionDetails,
        upsellingOptions: List<UpsellingOption>,
        proxyData: Parcelable?
    )
}
