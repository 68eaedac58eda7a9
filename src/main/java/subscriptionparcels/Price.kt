/*
 * Carries a PlanPrice through a parcel as two strings, the plain decimal amount and the currency
 * code, with converters in both directions.
 */
package subscriptionparcels

import android.os.Parcel
import android.os.Parcelable
import planpricing.PlanPrice
import java.math.BigDecimal
import java.util.Currency

/** Parcel form of a price (amount and currency code), as screens pass prices in their arguments. */
data class Price(val value: String, val currency: String) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(value)
        out.writeString(currency)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Price> {
            override fun createFromParcel(parcel: Parcel) = Price(parcel.readString()!!, parcel.readString()!!)
            override fun newArray(size: Int): Array<Price?> = arrayOfNulls(size)
        }

        /**
         * toPlainString avoids exponent form, so 1E+1 is written as "10", and BigDecimal reads it
         * back with the same value.
         */
        fun toParcel(price: PlanPrice) = Price(price.value.toPlainString(), price.currency.currencyCode)

        /**
         * Currency.getInstance throws for a code it does not know.
         */
        fun toDomain(price: Price) = PlanPrice(BigDecimal(price.value), Currency.getInstance(price.currency))
    }
}
