/*
 * Carries the values for an upselling purchase as a Parcelable. Unlike
 * CarWashConsumptionProxyData, every field is non-null and has no default, so all of them must be
 * supplied at construction.
 */
package com.belvarix.carwash.proxy

import android.os.Parcelable
import com.belvarix.carwash.api.request.StayInOutChoice
import com.belvarix.feature.cwc.ui.upselling.purchase.android.UpsellingPurchaseConfigParcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class CarWashConsumptionUpsellingProxyData(
    val articleNo: String,
    val siteId: Long,
    val stayInOutType: StayInOutChoice,
    val purchaseConfig: UpsellingPurchaseConfigParcelable
) : Parcelable
