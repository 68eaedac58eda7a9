/*
 * Agreement data that Android components can pass to each other as a Parcelable; the secondary
 * constructor and writeToParcel must keep the same field order, and checkword is the only required
 * field.
 */
package com.belvarix.pelnotro.models

import android.os.Parcel
import android.os.Parcelable

data class AddableAgreement(
    val agreementCode: String? = null,
    val title: String? = null,
    val description: String? = null,
    val tc: String? = null,
    val tcversion: String? = null,
    val hasActiveAgreement: Boolean = false,
    val checkword: String
) : Parcelable {
    /**
     * Reads fields in exactly the order writeToParcel writes them; a null checkword in the parcel
     * throws NullPointerException here.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt() != 0,
        parcel.readString()!!) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(agreementCode)
            writeString(title)
            writeString(description)
            writeString(tc)
            writeString(tcversion)
            // Booleans travel as ints: true is written as 1, and on reading any non-zero int means
            // true.
            writeInt(if (hasActiveAgreement) 1 else 0)
            writeString(checkword)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AddableAgreement> {
        override fun createFromParcel(parcel: Parcel): AddableAgreement {
            return AddableAgreement(parcel)
        }

        override fun newArray(size: Int): Array<AddableAgreement?> {
            return arrayOfNulls(size)
        }
    }

}
