/*
 * Carries terms content, country and version across Android Parcels, using hand-written Parcelable
 * code.
 */
package com.priretia.payment.api

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
data class PaymentTac(
    var content: String?,
    var country: String,
    var version: Int
) : Parcelable {

    override fun describeContents(): Int = 0

    /**
     * The write order (content, country, version) must match the read order in createFromParcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.content)
        dest.writeString(this.country)
        dest.writeInt(this.version)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PaymentTac> {
            // Throws NullPointerException if country reads back as null from the parcel.
            override fun createFromParcel(source: Parcel): PaymentTac =
                PaymentTac(source.readString(), source.readString()!!, source.readInt())

            override fun newArray(size: Int): Array<PaymentTac?> = arrayOfNulls(size)
        }
    }

    fun isValid() = country != null

}
