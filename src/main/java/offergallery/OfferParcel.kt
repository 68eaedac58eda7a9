/*
 * Writes and reads the four offer fields through a parcel in a fixed order, each of them nullable.
 */
package offergallery

import android.os.Parcel
import android.os.Parcelable

/** An offer as it travels in an intent: its image, link, expiry (epoch millis) and product group. */
data class OfferParcel(
    val imageUrl: String?,
    val linkUrl: String?,
    val expiryTime: Long?,
    val productGroupId: String?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(imageUrl)
        parcel.writeString(linkUrl)
        // writeValue is used because it can carry a null expiry, which writeLong cannot.
        parcel.writeValue(expiryTime)
        parcel.writeString(productGroupId)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<OfferParcel> {
        override fun createFromParcel(parcel: Parcel) = OfferParcel(
            parcel.readString(),
            parcel.readString(),
            parcel.readValue(Long::class.java.classLoader) as Long?,
            parcel.readString()
        )

        override fun newArray(size: Int) = arrayOfNulls<OfferParcel>(size)
    }
}
