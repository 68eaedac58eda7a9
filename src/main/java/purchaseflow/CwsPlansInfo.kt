/*
 * An immutable holder read only through accessor methods. CwsPurchaseViewModel builds it from a
 * CwsPlansWrapper when the user is not a newcomer.
 */
package purchaseflow

import com.belvarix.feature.cws.subscription.domain.model.CwsPlan

/** The plans offered to a user with no subscription, with the supported-sites link, for the no-subscription page. */
class CwsPlansInfo(
    private val plans: List<CwsPlan>,
    private val sitesUrl: String,
    private val showSupportedSites: Boolean,
) {
    fun plans() = plans
    fun sitesUrl() = sitesUrl
    fun showSupportedSites() = showSupportedSites
}
