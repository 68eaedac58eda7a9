/*
 * Copies the seven subscription-detail fields between the domain model and its parcelable form, in
 * both directions.
 */
package subscriptionmapper

import com.belvarix.feature.cws.subscription.android.domain.ActiveSubscriptionDetailsParcelable
import com.belvarix.feature.cws.subscription.domain.model.ActiveSubscriptionDetails

/**
 * Converts the subscription details between the domain model and its parcel form, field for field.
 */
object ActiveSubscriptionDetailsMapper {

  fun toParcelable(details: ActiveSubscriptionDetails) = ActiveSubscriptionDetailsParcelable(
    card = details.card,
    expiryDate = details.expiryDate,
    name = details.name,
    program = details.program,
    registrationNumber = details.registrationNumber,
    status = details.status,
    statusReason = details.statusReason,
  )

  fun toDomain(parcelable: ActiveSubscriptionDetailsParcelable) = ActiveSubscriptionDetails(
    card = parcelable.card,
    expiryDate = parcelable.expiryDate,
    name = parcelable.name,
    program = parcelable.program,
    registrationNumber = parcelable.registrationNumber,
    status = parcelable.status,
    statusReason = parcelable.statusReason,
  )

  fun map(parcelable: ActiveSubscriptionDetailsParcelable) = toDomain(parcelable)

  fun fromParcelable(parcelable: ActiveSubscriptionDetailsParcelable) = toDomain(parcelable)
}
