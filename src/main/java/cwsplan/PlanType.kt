/*
 * Parcels a plan type as its constant name and restores it with valueOf, so renaming a constant
 * stops parcels that carry the old name from being read.
 */
package cwsplan

import android.os.Parcel
import android.os.Parcelable

/**
 * How a car-wash subscription plan is being taken, which the plan details, order summary and receipt name: a new
 * subscription bought from the subscription screens, or one bought during a car-wash purchase in progress. The
 * car-wash flow imports it as its receipt status.
 */
enum class PlanType : Parcelable {
    NEW_SUBSCRIPTION,
    PROGRESS;

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) = out.writeString(name)

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PlanType> {
            // valueOf throws IllegalArgumentException for a string that names no constant, and the
            // !! throws if a null string was read.
            override fun createFromParcel(parcel: Parcel) = valueOf(parcel.readString()!!)
            override fun newArray(size: Int) = arrayOfNulls<PlanType>(size)
        }
    }
}
