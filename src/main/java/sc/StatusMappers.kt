/*
 * Maps each subscription status to a title resource and to a description resource.
 */
package sc

import com.dorronex.android.R
import subscription.SubscriptionStatus

/** The title shown for a subscription's status. */
class StatusTitleMapper {
    /**
     * An exhaustive when over the enum, so a new SubscriptionStatus fails to compile here until it
     * gets a title.
     */
    fun map(status: SubscriptionStatus): Int = when (status) {
        SubscriptionStatus.ACTIVE -> R.string.cws_status_active_title
        SubscriptionStatus.ON_HOLD -> R.string.cws_status_on_hold_title
        SubscriptionStatus.FAILED_RENEWAL -> R.string.cws_status_failed_renewal_title
        SubscriptionStatus.CANCELLED -> R.string.cws_status_cancelled_title
    }
}

/** The description shown for a subscription's status. */
class StatusDescriptionMapper {
    /**
     * The same four statuses as StatusTitleMapper, mapped to the matching description resources.
     */
    fun map(status: SubscriptionStatus): Int = when (status) {
        SubscriptionStatus.ACTIVE -> R.string.cws_status_active_description
        SubscriptionStatus.ON_HOLD -> R.string.cws_status_on_hold_description
        SubscriptionStatus.FAILED_RENEWAL -> R.string.cws_status_failed_renewal_description
        SubscriptionStatus.CANCELLED -> R.string.cws_status_cancelled_description
    }
}
