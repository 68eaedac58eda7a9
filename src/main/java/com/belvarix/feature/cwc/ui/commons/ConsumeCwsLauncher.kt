/*
 * Declares a launcher that takes active subscription details, a stay-in/out type and a station id,
 * in two overloads.
 */
package com.belvarix.feature.cwc.ui.commons

import com.belvarix.carwash.api.response.StayInOutType
import com.belvarix.feature.cwc.domain.model.UpsellingOption
import com.belvarix.feature.cws.subscription.domain.model.ActiveSubscriptionDetails

interface ConsumeCwsLauncher {
    fun launch(details: ActiveSubscriptionDetails, stayInOutType: StayInOutType, stationId: Long)
    /**
     * This overload adds an upselling option, which may be null.
     */
    fun launch(
        details: ActiveSubscriptionDetails,
        stayInOutType: StayInOutType,
        stationId: Long,
        upsellingOption: UpsellingOption?
    )
}
