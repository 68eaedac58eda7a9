/*
 * Maps a status to a title string resource through a StatusTitleMapper created on each call; a
 * null status is treated as active.
 */
package onhold

import mapping.OnHoldReasonMapper
import sc.StatusTitleMapper
import subscription.SubscriptionStatus

/** The renewal notice's title for a subscription's status. */
class DefaultOnHoldReasonMapper : OnHoldReasonMapper<Int, SubscriptionStatus>() {
    override fun map(from: SubscriptionStatus?): Int = StatusTitleMapper().map(from ?: SubscriptionStatus.ACTIVE)
}
