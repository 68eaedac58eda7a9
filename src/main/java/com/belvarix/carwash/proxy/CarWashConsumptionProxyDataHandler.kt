/*
 * Accumulates values into a CarWashConsumptionProxyData handed around as an opaque Parcelable.
 * Each extendProxyData overload first turns the incoming Parcelable into proxy data, then returns
 * a copy with one field replaced and the other fields kept. Callers pass each result back in to
 * add the next value. Because copy returns a new instance, the input object is left unchanged.
 */
package com.belvarix.carwash.proxy

import android.os.Parcelable
import com.belvarix.feature.cwc.domain.model.UpsellingOption
import com.belvarix.feature.cws.subscription.domain.model.ActiveSubscriptionDetails
import subscriptionmapper.ActiveSubscriptionDetailsMapper
import upsellingmapper.UpsellingOptionMapper

class CarWashConsumptionProxyDataHandler {
    fun extendProxyData(parcelable: Parcelable?, siteId: Long) =
        parcelable.toProxyData().copy(siteId = siteId)

    /**
     * The domain details are stored in parcelable form, and activeSubscriptionDetails() on the
     * data class converts them back.
     */
    fun extendProxyData(parcelable: Parcelable?, activeSubscriptionDetails: ActiveSubscriptionDetails) =
        parcelable.toProxyData().copy(
            activeSubscriptionDetailsParcelable = ActiveSubscriptionDetailsMapper.toParcelable(activeSubscriptionDetails)
        )

    fun extendProxyData(parcelable: Parcelable?, stayInOutType: String) =
        parcelable.toProxyData().copy(stayInOutType = stayInOutType)

    /**
     * A null option clears any selection stored earlier.
     */
    fun extendProxyData(parcelable: Parcelable?, selectedUpsellingOption: UpsellingOption?) =
        parcelable.toProxyData().copy(
            selectedUpsellingOptionParcelable = selectedUpsellingOption?.let { UpsellingOptionMapper.toParcelable(it) }
        )
}

/**
 * Accepts only null or an existing CarWashConsumptionProxyData. Null starts from all-default
 * fields, and any other Parcelable type throws IllegalStateException.
 */
private fun Parcelable?.toProxyData(): CarWashConsumptionProxyData {
    when (this) {
        null -> return CarWashConsumptionProxyData()
        is CarWashConsumptionProxyData -> return this
        else -> throw IllegalStateException("Wrong parcelable implementation type")
    }
}
