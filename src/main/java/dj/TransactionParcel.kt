/*
 * toParcel() flattens a CarWashSubscriptionTransaction into strings and a nullable Long, and
 * toCarWashSubscription() rebuilds it. writeToParcel and CREATOR must handle the twelve fields in
 * the same order, since a Parcel keeps no names and a mismatch shifts every later field.
 */
package dj

import android.os.Parcel
import android.os.Parcelable
import fj.CarWashSubscriptionTransaction
import org.joda.time.DateTime
import java.math.BigDecimal
import java.util.Currency

/** A [CarWashSubscriptionTransaction] as a Parcelable, to pass it in an intent or fragment arguments. */
class TransactionParcel(
    val location: String?,
    val dateMillis: Long?,
    val productName: String?,
    val type: String?,
    val paymentMethod: String?,
    val price: String,
    val vatAmount: String,
    val currencyCode: String?,
    val sellerName: String?,
    val sellerAddress: String?,
    val sellerOrganizationNumber: String?,
    val sellerVatRegistryNumber: String?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(location)
        // writeValue writes a type tag with the value, so a null date survives; readValue reads it
        // back as a Long or null.
        parcel.writeValue(dateMillis)
        parcel.writeString(productName)
        parcel.writeString(type)
        parcel.writeString(paymentMethod)
        parcel.writeString(price)
        parcel.writeString(vatAmount)
        parcel.writeString(currencyCode)
        parcel.writeString(sellerName)
        parcel.writeString(sellerAddress)
        parcel.writeString(sellerOrganizationNumber)
        parcel.writeString(sellerVatRegistryNumber)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<TransactionParcel> {
        /**
         * Reads follow the written order; the !! reads of price and vatAmount hold because both
         * are always written non-null.
         */
        override fun createFromParcel(parcel: Parcel) = TransactionParcel(
            parcel.readString(), parcel.readValue(Long::class.java.classLoader) as Long?, parcel.readString(),
            parcel.readString(), parcel.readString(), parcel.readString()!!, parcel.readString()!!,
            parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString()
        )

        override fun newArray(size: Int) = arrayOfNulls<TransactionParcel>(size)
    }
}

/** Converts transactions to and from their parcels. */
object TransactionParcels {
    fun toParcelable(transaction: CarWashSubscriptionTransaction): TransactionParcel = transaction.toParcel()
}

/**
 * Amounts go as toPlainString text, for example 12.50 as "12.50", which BigDecimal(String) reads
 * back with the same scale.
 */
fun CarWashSubscriptionTransaction.toParcel() = TransactionParcel(
    location, date?.millis, productName, type, paymentMethod, price.toPlainString(), vatAmount.toPlainString(),
    currency?.currencyCode, seller?.name, seller?.address, seller?.organizationNumber, seller?.vatRegistryNumber
)

/**
 * Only the instant of the date was kept, so the DateTime comes back in the default time zone.
 */
fun TransactionParcel.toCarWashSubscription() = CarWashSubscriptionTransaction(
    location = location,
    date = dateMillis?.let { DateTime(it) },
    productName = productName,
    type = type,
    paymentMethod = paymentMethod,
    price = BigDecimal(price),
    vatAmount = BigDecimal(vatAmount),
    currency = currencyCode?.let { Currency.getInstance(it) },
    seller = sellerName?.let {
        // A seller is rebuilt only when a name was written; then the address and organization
        // number must be there too, or !! throws.
        CarWashSubscriptionTransaction.Seller(it, sellerAddress!!, sellerOrganizationNumber!!, sellerVatRegistryNumber)
    }
)
