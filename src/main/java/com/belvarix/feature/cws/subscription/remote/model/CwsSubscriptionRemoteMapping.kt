package com.belvarix.feature.cws.subscription.remote.model

import com.belvarix.feature.cws.subscription.domain.model.ActiveSubscriptionDetails
import com.belvarix.feature.cws.subscription.domain.model.CwsPlan
import planpricing.PlanPrice
import subscriptionmodel.PlanDescription
import subscriptionmodel.PlanPromo
import subscriptionmodel.SubscriptionCard

/**
 * Maps the remote subscription details to the domain model; null when a field the domain model
 * requires is missing.
 */
fun ActiveSubscriptionDetails.Companion.fromRemote(remote: ActiveSubscriptionDetailsRemote): ActiveSubscriptionDetails? {
    // expiryDate and statusReason are optional and pass through as they are, null included. A
    // missing card only leaves card null.
    return ActiveSubscriptionDetails(
        card = remote.card?.toDomain(),
        expiryDate = remote.expiryDate,
        name = remote.name ?: return null,
        program = remote.program ?: return null,
        registrationNumber = remote.registrationNumber ?: return null,
        status = remote.status ?: return null,
        statusReason = remote.statusReason,
    )
}

/**
 * Maps the remote card to the card of the domain model.
 */
fun CardRemote.toDomain() = SubscriptionCard(
    cardToken = cardToken,
    cardType = cardType,
    expiryMonth = expiryMonth,
    expiryYear = expiryYear,
    lastFourDigits = lastFourDigits,
    warnings = warnings,
)

/**
 * Maps a remote plan to the domain plan; null when its index, id, name, price or currency is missing.
 */
fun CwsPlanRemote.toDomain(): CwsPlan? {
    // Example: a plan with price 9.99 but no currency returns null, because PlanPrice needs both.
    // A missing description or promo only leaves that field null and keeps the plan.
    return CwsPlan(
        index = index ?: return null,
        id = id ?: return null,
        name = name ?: return null,
        description = description?.toDomain(),
        price = PlanPrice(price ?: return null, currency ?: return null),
        promo = promo?.toDomain(),
    )
}

/**
 * Maps the remote description; missing detail lines become an empty list.
 */
fun DescriptionRemote.toDomain() = PlanDescription(heading, detailsRemote.orEmpty())

/**
 * Maps the remote promotion; the promotional price is kept only when both amount and currency are given.
 */
fun PromoRemote.toDomain() = PlanPromo(
    shortDescription = shortDescription,
    longDescription = longDescription,
    summaryConfirmation = summaryConfirmation,
    price = if (price != null && currency != null) PlanPrice(price, currency) else null,
)
