/*
 * Describes one wash point by number and availability, and writes itself to and reads itself from
 * an Android Parcel by hand, so CarWashProgram can nest it in its own parcel.
 */
package com.belvarix.carwash.api.response

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
data class CarWashPoint(
    val washpointNo: Int,
    val available: Boolean
) : Parcelable {
    /**
     * Mirrors available exactly.
     */
    val usable: Boolean
        get() = available

    override fun describeContents(): Int = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(washpointNo)
        // The boolean is stored as the int 1 or 0; createFromParcel must read the same two ints in
        // this order.
        parcel.writeInt(if (available) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<CarWashPoint> {
        override fun createFromParcel(parcel: Parcel): CarWashPoint =
            CarWashPoint(parcel.readInt(), parcel.readInt() != 0)

        override fun newArray(size: Int): Array<CarWashPoint?> = arrayOfNulls(size)

    }
}
