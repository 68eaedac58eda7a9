/*
 * Holds a site's car wash setup as parsed from the API, and implements Parcelable by hand. JSON
 * may leave programs null; the public getter turns that into an empty list. writeToParcel and
 * CREATOR must handle fields in the same order: siteId, country, model name, the multiposition
 * flag, a presence flag, then the size and each program.
 */
package com.belvarix.carwash.api.response

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonProperty

import com.google.gson.annotations.SerializedName

@SuppressLint("ParcelCreator")
data class CarWash(
    val siteId: Long,
    val country: String,
    val model: StayInOutType,
    val multiposition: Boolean,
    @param:JsonProperty("programs") @field:SerializedName("programs") private val unsafePrograms: List<CarWashProgram>?
) : Parcelable {

    /**
     * Callers never get null here, even when JSON left programs out.
     */
    val programs: List<CarWashProgram> get() = unsafePrograms ?: emptyList()

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(siteId)
        out.writeString(country)
        // Stored by enum name and read back with valueOf, which needs that exact name.
        out.writeString(model.name)
        // Read back as true for any non-zero int.
        out.writeInt(if (multiposition) 1 else 0)
        val programs = unsafePrograms
        // The presence flag keeps null and empty lists apart, so a round trip restores null as
        // null.
        if (programs == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(programs.size)
            // Each program writes itself inline; CarWashProgram.CREATOR must read the same layout.
            programs.forEach { it.writeToParcel(out, flags) }
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<CarWash> = object : Parcelable.Creator<CarWash> {
            override fun createFromParcel(parcel: Parcel): CarWash {
                return CarWash(
                    siteId = parcel.readLong(),
                    country = parcel.readString()!!,
                    model = StayInOutType.valueOf(parcel.readString()!!),
                    multiposition = parcel.readInt() != 0,
                    unsafePrograms = if (parcel.readInt() == 0) {
                        null
                    } else {
                        // For example, flag 1 followed by size 3 reads three programs in sequence.
                        val size = parcel.readInt()
                        ArrayList<CarWashProgram>(size).apply {
                            repeat(size) {
                                add(CarWashProgram.CREATOR.createFromParcel(parcel))
                            }
                        }
                    }
                )
            }

            override fun newArray(size: Int): Array<CarWash?> = arrayOfNulls(size)
        }
    }
}
