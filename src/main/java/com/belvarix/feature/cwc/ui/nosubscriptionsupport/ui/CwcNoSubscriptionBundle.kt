/*
 * Carries a car wash program list, a station id, a country and a stay-in/out type between screens
 * as a Parcelable. writeToParcel writes the program count, each program, the station id, the
 * country and the enum name in that order, and the private parcel constructor reads them back in
 * exactly that order, so the two must always be changed together.
 */
package com.belvarix.feature.cwc.ui.nosubscriptionsupport.ui

import android.os.Parcel
import android.os.Parcelable

import com.belvarix.carwash.api.response.CarWashProgram
import com.belvarix.carwash.api.response.StayInOutType

data class CwcNoSubscriptionBundle(
        val programs: List<CarWashProgram>,
        val stationId: Long,
        val country: String,
        val stayInOutType: StayInOutType) : Parcelable {

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<CwcNoSubscriptionBundle> = object : Parcelable.Creator<CwcNoSubscriptionBundle> {
            override fun createFromParcel(parcel: Parcel) = CwcNoSubscriptionBundle(parcel)
            override fun newArray(size: Int): Array<CwcNoSubscriptionBundle?> = arrayOfNulls(size)
        }
    }

    override fun describeContents() = 0

    /**
     * The country is read with a non-null assertion and the enum is rebuilt with valueOf on its
     * written name, so a null country or an unknown name throws while unparcelling.
     */
    private constructor(parcel: Parcel) : this (
            programs = mutableListOf<CarWashProgram>().also { programs ->
                repeat(parcel.readInt()) {
                    programs += parcel.readParcelable<CarWashProgram>(CwcNoSubscriptionBundle::class.java.classLoader)
                }
            },
            stationId = parcel.readLong(),
            country = parcel.readString()!!,
            stayInOutType = StayInOutType.valueOf(parcel.readString()!!)
    )

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(programs.size)
        programs.forEach { out.writeParcelable(it, flags) }
        out.writeLong(stationId)
        out.writeString(country)
        out.writeString(stayInOutType.name)
    }
}
