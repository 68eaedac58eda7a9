/*
 * The payment card of a subscription, written to a parcel in field order and read back in the same
 * order by CREATOR.
 */
package subscriptionmodel

import android.os.Parcel
import android.os.Parcelable

/**
 * The payment card a car wash subscription is charged to; parcelled field for field in declaration order.
 */
data class SubscriptionCard(
  val cardToken: String?,
  val cardType: String?,
  val expiryMonth: Int?,
  val expiryYear: Int?,
  val lastFourDigits: String?,
  val warnings: List<String>?,
) : Parcelable {

  override fun describeContents() = 0

  override fun writeToParcel(out: Parcel, flags: Int) {
    out.writeString(cardToken)
    out.writeString(cardType)
    // writeValue keeps a null month or year as null, which writeInt could not do; readValue
    // mirrors it.
    out.writeValue(expiryMonth)
    out.writeValue(expiryYear)
    out.writeString(lastFourDigits)
    // The warnings list goes through writeValue, so it is read back by readValue and cast to
    // List<String>.
    out.writeValue(warnings)
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<SubscriptionCard> = object : Parcelable.Creator<SubscriptionCard> {
      // The unchecked cast holds only as long as writeToParcel keeps writing a list of strings in
      // this slot.
      @Suppress("UNCHECKED_CAST")
      override fun createFromParcel(parcel: Parcel) = SubscriptionCard(
        cardToken = parcel.readString(),
        cardType = parcel.readString(),
        expiryMonth = parcel.readValue(Int::class.java.classLoader) as Int?,
        expiryYear = parcel.readValue(Int::class.java.classLoader) as Int?,
        lastFourDigits = parcel.readString(),
        warnings = parcel.readValue(List::class.java.classLoader) as List<String>?,
      )

      override fun newArray(size: Int) = arrayOfNulls<SubscriptionCard>(size)
    }
  }
}
