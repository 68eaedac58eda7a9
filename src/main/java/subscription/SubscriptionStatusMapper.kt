/*
 * Reduces the back end's status string and reason to the four states that the subscription screens
 * tell apart.
 */
package subscription

import com.belvarix.feature.cws.subscription.domain.model.ActiveSubscriptionDetails

/** States of a subscription that the screens tell apart, read from the back end's status and reason. */
enum class SubscriptionStatus { ACTIVE, ON_HOLD, FAILED_RENEWAL, CANCELLED }

/** Reads the [SubscriptionStatus] of a subscription's details. */
object SubscriptionStatusMapper {

    /**
     * Matching is exact and case-sensitive, and a null or unknown status counts as ACTIVE.
     */
    fun toStatus(details: ActiveSubscriptionDetails): SubscriptionStatus = when (details.status) {
        "ON_HOLD" -> if (details.statusReason?.startsWith("SUBSCRIPTION_UNAVAILABLE_FAILED_RENEWAL") == true)
            // Example: ON_HOLD with the reason SUBSCRIPTION_UNAVAILABLE_FAILED_RENEWAL_X gives
            // FAILED_RENEWAL; with a null reason it gives ON_HOLD.
            SubscriptionStatus.FAILED_RENEWAL else SubscriptionStatus.ON_HOLD
        "CANCELLED" -> SubscriptionStatus.CANCELLED
        else -> SubscriptionStatus.ACTIVE
    }
}
