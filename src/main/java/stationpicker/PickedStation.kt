/*
 * Parcelable pair of the picked station's name and id.
 */
package stationpicker

import android.os.Parcel
import android.os.Parcelable

/** The home station the user picked, as the station picker hands it back: name and station id. */
data class PickedStation(val name: String, val id: Long) : Parcelable {

    override fun describeContents() = 0

    /**
     * The name is written before the id; createFromParcel reads them in the same order, so both
     * sides must change together.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)
        out.writeLong(id)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PickedStation> {
            // The name is never null when written, so readString() is forced to non-null.
            override fun createFromParcel(parcel: Parcel) = PickedStation(parcel.readString()!!, parcel.readLong())
            override fun newArray(size: Int) = arrayOfNulls<PickedStation>(size)
        }
    }
}
