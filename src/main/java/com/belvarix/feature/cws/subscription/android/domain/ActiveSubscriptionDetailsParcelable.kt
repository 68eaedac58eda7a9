/*
 * Carries active subscription details across a Parcel. writeToParcel writes a card-presence flag,
 * then the card when present, then the six string fields in declaration order, and
 * SubscriptionDetailsCreator reads them back in exactly that order. Because a Parcel holds no
 * field names, changing either sequence without the other shifts every later value.
 */
package com.belvarix.feature.cws.subscription.android.domain

import android.os.Parcel
import android.os.Parcelable
import subscriptionmodel.SubscriptionCard

data class ActiveSubscriptionDetailsParcelable(
  val card: SubscriptionCard?,
  val expiryDate: String?,
  val name: String,
  val program: String,
  val registrationNumber: String,
  val status: String,
  val statusReason: String?,
) : Parcelable {

  class SubscriptionDetailsCreator : Parcelable.Creator<ActiveSubscriptionDetailsParcelable> {
    /**
     * The four non-null fields are written from non-null properties, so the !! reads hold for
     * parcels produced by writeToParcel.
     */
    override fun createFromParcel(parcel: Parcel) = ActiveSubscriptionDetailsParcelable(
      // A leading 0 marks a missing card.
      card = if (parcel.readInt() == 0) null else SubscriptionCard.CREATOR.createFromParcel(parcel),
      expiryDate = parcel.readString(),
      name = parcel.readString()!!,
      program = parcel.readString()!!,
      registrationNumber = parcel.readString()!!,
      status = parcel.readString()!!,
      statusReason = parcel.readString(),
    )

    override fun newArray(size: Int) = arrayOfNulls<ActiveSubscriptionDetailsParcelable>(size)
  }

  override fun describeContents() = 0

  override fun writeToParcel(out: Parcel, flags: Int) {
    // The flag tells the reader whether card bytes follow; the creator treats any value other than
    // 0 as present.
    if (card == null) {
      out.writeInt(0)
    } else {
      out.writeInt(1)
      card.writeToParcel(out, flags)
    }
    out.writeString(expiryDate)
    out.writeString(name)
    out.writeString(program)
    out.writeString(registrationNumber)
    out.writeString(status)
    out.writeString(statusReason)
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<ActiveSubscriptionDetailsParcelable> = SubscriptionDetailsCreator()
  }
}
