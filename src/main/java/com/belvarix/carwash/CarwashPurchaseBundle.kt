/*
 * Carries the inputs of one car wash purchase as a Parcelable, so they can travel between Android
 * components. writeToParcel and CREATOR.createFromParcel must handle the fields in the same order.
 * Adding or reordering a field means changing both.
 */
package com.belvarix.carwash

import android.os.Parcel
import android.os.Parcelable

import com.belvarix.carwash.api.request.StayInOutChoice
import com.belvarix.payment.arch.PaymentKey

/**
 * state is the only var, so it can be changed after construction. upsellPurchaseId defaults to
 * null when omitted.
 */
data class CarwashPurchaseBundle(
    val country: String,
    val station: Long,
    val articleNo: String?,
    val userLocationDuringCarwash: StayInOutChoice?,
    val paymentKey: PaymentKey?,
    var state: String?,
    val upsellPurchaseId: String? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(country)
        parcel.writeLong(station)
        parcel.writeString(articleNo)
        // The nullable enum is written as a 0/1 flag, followed by its name only when the flag is
        // 1. The reader checks the flag before reading a string.
        if (userLocationDuringCarwash == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeString(userLocationDuringCarwash.name)
        }
        // paymentKey goes through Java serialization, and a null key is written and read back as
        // null.
        parcel.writeSerializable(paymentKey)

        parcel.writeString(state)
        parcel.writeString(upsellPurchaseId)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CarwashPurchaseBundle> = object : Parcelable.Creator<CarwashPurchaseBundle> {
            override fun createFromParcel(parcel: Parcel): CarwashPurchaseBundle {
                // country is cast to a non-null String, so a parcel whose first string is null
                // throws here.
                return CarwashPurchaseBundle(
                    country = parcel.readString() as String,
                    station = parcel.readLong(),
                    articleNo = parcel.readString(),
                    userLocationDuringCarwash = if (parcel.readInt() == 0) {
                        null
                    } else {
                        // If the flag is 1, a null name or one that is not a StayInOutChoice
                        // constant throws, from !! or valueOf.
                        StayInOutChoice.valueOf(parcel.readString()!!)
                    },
                    paymentKey = parcel.readSerializable() as PaymentKey?,
                    state = parcel.readString(),
                    upsellPurchaseId = parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<CarwashPurchaseBundle?> {
                return arrayOfNulls(size)
            }
        }
    }

}
