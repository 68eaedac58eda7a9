/*
 * Models one linked payment card: its type, masked and encrypted numbers, an expiry date and
 * several status flags, with JSON names mapped by Gson annotations. The card travels between
 * Android components as a Parcelable, where writeToParcel and CREATOR must handle the same eight
 * fields in the same order.
 */
package com.belvarix.pelnotro.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class PaymentCard(
    val cardType: String,
    val maskedCardNumber: String,
    @SerializedName("cmc") val isCmc: Boolean = false,
    val encryptedCardNumber: String,
    @SerializedName("unlinkable") val isUnlinkable: Boolean = false,
    @SerializedName("authenticationPending") val isAuthenticationPending: Boolean = false,
    val expiryDate: String? = null,
    @SerializedName("pelnoTroLoyaltyCard") val isExtraCard: Boolean = false
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PaymentCard> = object : Parcelable.Creator<PaymentCard> {

            // Reads values back in the exact order writeToParcel wrote them; the three non-null
            // strings use !!, so a null in any of those slots throws.
            override fun createFromParcel(parcel: Parcel) = PaymentCard(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.readInt() != 0
            )

            override fun newArray(size: Int): Array<PaymentCard?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(cardType)
        parcel.writeString(maskedCardNumber)
        // Booleans are stored as 1 or 0, and reading treats any non-zero int as true.
        parcel.writeInt(if (isCmc) 1 else 0)
        parcel.writeString(encryptedCardNumber)
        parcel.writeInt(if (isUnlinkable) 1 else 0)
        parcel.writeInt(if (isAuthenticationPending) 1 else 0)
        parcel.writeString(expiryDate)
        parcel.writeInt(if (isExtraCard) 1 else 0)
    }
}
