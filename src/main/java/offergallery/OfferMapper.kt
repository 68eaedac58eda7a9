/*
 * Converts offers to parcels with nullable fields, storing the expiry as epoch milliseconds, and
 * back again; a missing expiry stays null both ways.
 */
package offergallery

import com.belvarix.pelnotro.models.ExpirableOffer
import java.util.Date

/** Turns offers into [OfferParcel]s for an intent and back. */
object OfferMapper {

    /**
     * Link and product group pass through unchanged.
     */
    fun toParcel(offer: ExpirableOffer) =
        OfferParcel(offer.imageUrl, offer.linkUrl, offer.expiryDate?.time, offer.productGroupId)

    /** Null for a parcel without an image, which the gallery cannot show. */
    fun toExpirableOffer(parcel: OfferParcel): ExpirableOffer? =
        parcel.imageUrl?.let { ExpirableOffer(it, parcel.linkUrl, parcel.expiryTime?.let(::Date), parcel.productGroupId) }
}
