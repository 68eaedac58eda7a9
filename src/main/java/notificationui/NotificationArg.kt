/*
 * Carries a push message's title, body and send time through a parcel, the time as epoch
 * milliseconds.
 */
package notificationui

import android.os.Parcel
import android.os.Parcelable

/** A push message as the notification screen carries it in its intent. */
class NotificationArg(val title: String, val body: String, val sentAt: Long) : Parcelable {

    /**
     * The write order must match the read order in createFromParcel: title, body, then time.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(body)
        parcel.writeLong(sentAt)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<NotificationArg> {
        /**
         * A null string read back becomes empty, so the non-null title and body always hold a
         * value.
         */
        override fun createFromParcel(parcel: Parcel) =
            NotificationArg(parcel.readString().orEmpty(), parcel.readString().orEmpty(), parcel.readLong())

        override fun newArray(size: Int) = arrayOfNulls<NotificationArg>(size)
    }
}
