/*
 * Carries the purchase parameters in an intent through hand-written Parcelable code. writeToParcel
 * and CREATOR must handle the fields in exactly the same order.
 */
package com.belvarix.fuel

import android.os.Parcel
import android.os.Parcelable

import com.belvarix.payment.arch.PaymentKey

/**
 * What a fuel purchase needs to start or resume: the station, the pump, the payment key and the
 * saved purchase state (null for a new purchase).
 */
data class FuelPurchaseBundle(
    val country: String,
    val station: Long,
    val pump: Int?,
    val key: PaymentKey?,
    var state: String?
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(country)
        parcel.writeLong(station)
        // writeValue and writeSerializable accept null, so an unknown pump or key comes back as
        // null.
        parcel.writeValue(pump)
        parcel.writeSerializable(key)
        parcel.writeString(state)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FuelPurchaseBundle> = object : Parcelable.Creator<FuelPurchaseBundle> {
            override fun createFromParcel(parcel: Parcel): FuelPurchaseBundle {
                // Fields are read back in write order: country, station, pump, key, state. country
                // is written from a non-null property, so the String cast holds.
                return FuelPurchaseBundle(
                    country = parcel.readString() as String,
                    station = parcel.readLong(),
                    pump = parcel.readValue(Int::class.java.classLoader) as Int?,
                    key = parcel.readSerializable() as PaymentKey?,
                    state = parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<FuelPurchaseBundle?> {
                return arrayOfNulls(size)
            }
        }
    }
}
