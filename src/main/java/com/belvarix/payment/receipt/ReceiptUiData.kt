/*
 * Holds the details of one payment receipt for display and lets Android pass it between components
 * as a Parcel. writeToParcel flattens the fields in a fixed order, and the nested Creator reads
 * them back in that same order, so the two must change together. The nullable numbers and the
 * discount type are preceded by a presence flag. Enums travel by name, while the amounts and the
 * date travel as Serializable objects. The companion's CREATOR is what the platform uses to
 * rebuild instances.
 */
package com.belvarix.payment.receipt

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import com.priretia.payment.DiscountType
import com.priretia.payment.api.DeliveryChannel
import java.math.BigDecimal
import org.joda.time.DateTime

@SuppressLint("ParcelCreator")
data class ReceiptUiData(val orderId: String,
                         val transactionDate: DateTime?,
                         val transactionNumber: Int?,
                         val success: Boolean,
                         val statusInfo: String,
                         val product: String?,
                         val units: String?,
                         val totalAmountBeforeDiscount: BigDecimal,
                         val totalAmountAfterDiscount: BigDecimal,
                         val vatAmount: BigDecimal,
                         val discountType: DiscountType?,
                         val discountAmount: BigDecimal = BigDecimal.ZERO,
                         val paymentMethod: String?,
                         val paymentMethodRes: Int? = null,
                         val currency: String,
                         val deliveryChannel:DeliveryChannel,
                         val additionalInfo: String? = null) : Parcelable {

    /**
     * Zero means the parcel carries no file descriptors.
     */
    override fun describeContents() = 0

    /**
     * Every write here has a matching read at the same position in Creator.createFromParcel, so
     * inserting, removing or reordering a write on one side alone shifts every later read.
     */
    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        writeString(orderId)
        writeSerializable(transactionDate)
        // This is a presence flag: for 42 the parcel gets the ints 1 then 42, but for null it gets
        // only 0, and the reader then skips the second read.
        if (transactionNumber == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(transactionNumber)
        }
        // Booleans are stored as an int, and the reader treats any nonzero value as true.
        writeInt(if (success) 1 else 0)
        writeString(statusInfo)
        writeString(product)
        writeString(units)
        writeSerializable(totalAmountBeforeDiscount)
        writeSerializable(totalAmountAfterDiscount)
        writeSerializable(vatAmount)
        if (discountType == null) {
            writeInt(0)
        } else {
            writeInt(1)
            // The enum is stored by name, so renaming a constant breaks parcels written with the
            // old name, because valueOf throws on an unknown name.
            writeString(discountType.name)
        }
        writeSerializable(discountAmount)
        writeString(paymentMethod)
        if (paymentMethodRes == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(paymentMethodRes)
        }
        writeString(currency)
        // deliveryChannel is non-null, so it is written with no presence flag.
        writeString(deliveryChannel.name)
        writeString(additionalInfo)
        // Gives the with block a Unit value, matching the override's return type.
        Unit
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them.
     */
    class Creator : Parcelable.Creator<ReceiptUiData> {
        override fun createFromParcel(parcel: Parcel): ReceiptUiData = ReceiptUiData(
                orderId = parcel.readString(),
                transactionDate = parcel.readSerializable() as DateTime?,
                transactionNumber = if (parcel.readInt() == 0) null else parcel.readInt(),
                success = parcel.readInt() != 0,
                statusInfo = parcel.readString(),
                product = parcel.readString(),
                units = parcel.readString(),
                totalAmountBeforeDiscount = parcel.readSerializable() as BigDecimal,
                totalAmountAfterDiscount = parcel.readSerializable() as BigDecimal,
                vatAmount = parcel.readSerializable() as BigDecimal,
                discountType = if (parcel.readInt() == 0) null else DiscountType.valueOf(parcel.readString()),
                discountAmount = parcel.readSerializable() as BigDecimal,
                paymentMethod = parcel.readString(),
                paymentMethodRes = if (parcel.readInt() == 0) null else parcel.readInt(),
                currency = parcel.readString(),
                deliveryChannel = DeliveryChannel.valueOf(parcel.readString()),
                additionalInfo = parcel.readString()
        )

        override fun newArray(size: Int): Array<ReceiptUiData?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<ReceiptUiData> = Creator()
    }
}
