/*
 * Parcelize-generated Parcelable holding an upselling option's fields, so it can be stored in a
 * Bundle.
 */
package com.belvarix.feature.cwc.ui.upselling.options.android

import android.os.Parcelable
import optionparcels.OptionTypeParcelable
import kotlinx.parcelize.Parcelize
import subscriptionparcels.Price

@Parcelize
data class UpsellingOptionParcelable(
    val articleNo: String,
    val description: String?,
    val name: String,
    val index: Long,
    val price: Price,
    val type: OptionTypeParcelable
) : Parcelable
