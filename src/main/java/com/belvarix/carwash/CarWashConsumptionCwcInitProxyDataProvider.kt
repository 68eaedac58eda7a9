/*
 * Builds the proxy data passed into the car wash consumption init flow by layering values onto one
 * object through the handler. It starts from nothing with the site id, then adds the active
 * subscription details, then adds the stay in/out type's serialized name. Each step feeds the
 * previous result into the next, so the returned Parcelable carries all three values.
 */
package com.belvarix.carwash

import android.os.Parcelable
import com.belvarix.carwash.api.response.StayInOutType
import com.belvarix.carwash.proxy.CarWashConsumptionProxyDataHandler
import com.belvarix.feature.cwc.domain.model.UpsellingOption
import com.belvarix.feature.cwc.ui.init.ui.CwcInitProxyDataProvider
import com.belvarix.feature.cws.subscription.domain.model.ActiveSubscriptionDetails

class CarWashConsumptionCwcInitProxyDataProvider(private val carWashConsumptionProxyDataHandler: CarWashConsumptionProxyDataHandler) : CwcInitProxyDataProvider {

    override fun toProxyData(
        siteId: Long,
        activeSubscriptionDetails: ActiveSubscriptionDetails,
        upsellingOptions: List<UpsellingOption>,
        stayInOutType: StayInOutType,
    ): Parcelable {
        // Passing null starts a fresh proxy data object seeded only with the site id.
        val carWashConsumptionProxyData =
            carWashConsumptionProxyDataHandler.extendProxyData(null, siteId)
        val withSubscriptionDetails =
            carWashConsumptionProxyDataHandler.extendProxyData(carWashConsumptionProxyData, activeSubscriptionDetails)
        // The enum's serialized name is stored, not the enum itself.
        return carWashConsumptionProxyDataHandler.extendProxyData(
            withSubscriptionDetails,
            stayInOutType.serializedName,
        )
    }
}
