/*
 * Flattens a domain CwsPlan into the parcelable CwsPlan2 and rebuilds it again.
 * CwsPlanMapper.toParcelable spreads the nested description, price and promo into flat nullable
 * fields, writing amounts as plain decimal strings and currencies as their ISO codes.
 * writeToParcel and CREATOR carry those fields in one fixed order, and toCwsPlan rebuilds the
 * nested objects from them. A field added to CwsPlan2 must be written and read at the same
 * position in both parcel methods.
 */
package cwsplan

import android.os.Parcel
import android.os.Parcelable
import com.belvarix.feature.cws.subscription.domain.model.CwsPlan
import planpricing.PlanPrice
import subscriptionmodel.PlanDescription
import subscriptionmodel.PlanPromo
import java.math.BigDecimal
import java.util.Currency

/** Parcel form of a [CwsPlan] (screen arguments and intents), field for field; prices as amount and currency code. */
data class CwsPlan2(
    val index: Long,
    val id: Long,
    val name: String,
    val descriptionHeading: String?,
    val descriptionDetails: List<String>?,
    val price: String,
    val currency: String,
    val promoShortDescription: String?,
    val promoLongDescription: String?,
    val promoSummaryConfirmation: String?,
    val promoPrice: String?,
    val promoCurrency: String?,
    val hasPromo: Boolean,
) : Parcelable {

    override fun describeContents() = 0

    /**
     * A Parcel has no field names, so this order is the contract with createFromParcel; swapping
     * two writeString calls would silently swap the values read back.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(index)
        out.writeLong(id)
        out.writeString(name)
        out.writeString(descriptionHeading)
        // writeValue tags the value with its type, so readValue can rebuild the list, and it also
        // records null, so a plan without a description keeps a null list.
        out.writeValue(descriptionDetails)
        out.writeString(price)
        out.writeString(currency)
        out.writeString(promoShortDescription)
        out.writeString(promoLongDescription)
        out.writeString(promoSummaryConfirmation)
        out.writeString(promoPrice)
        out.writeString(promoCurrency)
        // The Boolean is written as 1 or 0, and createFromParcel reads only 1 as true.
        out.writeInt(if (hasPromo) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CwsPlan2> {
            // readValue returns Any?, so the cast to List<String>? is unchecked; it matches what
            // writeToParcel wrote at the same position.
            @Suppress("UNCHECKED_CAST")
            override fun createFromParcel(parcel: Parcel) = CwsPlan2(
                index = parcel.readLong(),
                id = parcel.readLong(),
                name = parcel.readString()!!,
                descriptionHeading = parcel.readString(),
                descriptionDetails = parcel.readValue(CwsPlan2::class.java.classLoader) as List<String>?,
                price = parcel.readString()!!,
                currency = parcel.readString()!!,
                promoShortDescription = parcel.readString(),
                promoLongDescription = parcel.readString(),
                promoSummaryConfirmation = parcel.readString(),
                promoPrice = parcel.readString(),
                promoCurrency = parcel.readString(),
                hasPromo = parcel.readInt() == 1,
            )

            override fun newArray(size: Int) = arrayOfNulls<CwsPlan2>(size)
        }
    }
}

/** Converts plans between the domain [CwsPlan] and its parcel form [CwsPlan2]. */
object CwsPlanMapper {

    /**
     * With no description, both description fields are null; with no promo, all promo fields are
     * null and hasPromo is false. toPlainString keeps the amount free of exponent notation, so a
     * BigDecimal of 1E+1 becomes "10" and 9.90 becomes "9.90".
     */
    fun toParcelable(plan: CwsPlan) = CwsPlan2(
        index = plan.index,
        id = plan.id,
        name = plan.name,
        descriptionHeading = plan.description?.heading,
        descriptionDetails = plan.description?.details,
        price = plan.price.value.toPlainString(),
        currency = plan.price.currency.currencyCode,
        promoShortDescription = plan.promo?.shortDescription,
        promoLongDescription = plan.promo?.longDescription,
        promoSummaryConfirmation = plan.promo?.summaryConfirmation,
        promoPrice = plan.promo?.price?.value?.toPlainString(),
        promoCurrency = plan.promo?.price?.currency?.currencyCode,
        hasPromo = plan.promo != null,
    )

    /**
     * A description is rebuilt only when details are present, so a heading alone is dropped. The
     * promo exists exactly when hasPromo is true, and its price exists only when both the amount
     * and the currency code are present. BigDecimal throws on a malformed amount string, and
     * Currency.getInstance throws on an unknown code.
     */
    fun toCwsPlan(plan: CwsPlan2) = CwsPlan(
        index = plan.index,
        id = plan.id,
        name = plan.name,
        description = plan.descriptionDetails?.let { PlanDescription(plan.descriptionHeading, it) },
        price = PlanPrice(BigDecimal(plan.price), Currency.getInstance(plan.currency)),
        promo = if (plan.hasPromo) PlanPromo(
            shortDescription = plan.promoShortDescription,
            longDescription = plan.promoLongDescription,
            summaryConfirmation = plan.promoSummaryConfirmation,
            price = if (plan.promoPrice != null && plan.promoCurrency != null)
                PlanPrice(BigDecimal(plan.promoPrice), Currency.getInstance(plan.promoCurrency)) else null,
        ) else null,
    )
}

/** This plan's parcel form. */
fun CwsPlan.toParcelable(): CwsPlan2 = CwsPlanMapper.toParcelable(this)
