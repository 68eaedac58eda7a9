package cwsplan

import android.os.Parcel
import android.os.Parcelable

/** The kind of car-wash subscription plan the back end offers (its individual plans). */
enum class PlanType : Parcelable {
    INDIVIDUAL;

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) = out.writeString(name)

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PlanType> {
            override fun createFromParcel(parcel: Parcel) = valueOf(parcel.readString()!!)
            override fun newArray(size: Int) = arrayOfNulls<PlanType>(size)
        }
    }
}
