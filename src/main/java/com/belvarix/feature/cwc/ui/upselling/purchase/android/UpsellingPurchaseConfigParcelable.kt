/*
 * Carries a site id, article number and price between Android components by writing them to a
 * Parcel and reading them back in the same order.
 */
package com.belvarix.feature.cwc.ui.upselling.purchase.android

import android.os.Parcel
import android.os.Parcelable

import subscriptionparcels.Price

data class UpsellingPurchaseConfigParcelable(
    val siteId: Long,
    val articleNo: String,
    val price: Price,
) : Parcelable {

    override fun describeContents(): Int = 0

    /**
     * Writes long, string, then parcelable; createFromParcel must read in exactly this order, or
     * each value is read from the wrong bytes.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(siteId)
        parcel.writeString(articleNo)
        parcel.writeParcelable(price, flags)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<UpsellingPurchaseConfigParcelable> {
            override fun createFromParcel(parcel: Parcel): UpsellingPurchaseConfigParcelable {
                return UpsellingPurchaseConfigParcelable(
                    siteId = parcel.readLong(),
                    articleNo = parcel.readString()!!,
                    price = parcel.readParcelable<Price>(UpsellingPurchaseConfigParcelable::class.java.classLoader)!!
                )
            }

            override fun newArray(size: Int): Array<UpsellingPurchaseConfigParcelable?> {
                return arrayOfNulls(size)
            }
        }
    }
}
