/*
 * Shared types of the subscription start screen: its loading state, a holder of the plans to
 * offer, and the listener told of the outcome.
 */
package cwsinit

import com.belvarix.feature.cws.subscription.domain.model.ActiveSubscriptionDetails
import com.belvarix.feature.cws.subscription.domain.model.CwsPlan
import subscriptionmodel.SubscriptionCard

/** Loading state of the subscription start screen. */
sealed class CwsInitState {
    object Idle : CwsInitState()
    object Loading : CwsInitState()
    /**
     * Holds the thrown failure as is.
     */
    data class Error(val error: Throwable) : CwsInitState()
}

/**
 * The plans to offer a user with no subscription, with the supported-sites link and how to show them; [newcomer]:
 * the user never had a subscription (the back end's flag).
 */
class CwsPlansWrapper(
    private val plans: List<CwsPlan>,
    private val sitesUrl: String,
    private val showSupportedSites: Boolean,
    private val addToBackStack: Boolean,
    private val newcomer: Boolean = true,
) {
    /**
     * Plain getters; the wrapper keeps the values it was built with and never reassigns them.
     */
    fun plans() = plans
    fun sitesUrl() = sitesUrl
    fun showSupportedSites() = showSupportedSites
    fun addToBackStack() = addToBackStack
    fun newcomer() = newcomer
}

/** Told what the subscription start screen found: plans to offer, or the user's subscription. */
interface OnCwsInitListener {
    fun onInit(cwsPlansWrapper: CwsPlansWrapper)
    /**
     * card may be null; program and status are passed as plain strings.
     */
    fun onUserSubscription(program: String, card: SubscriptionCard?, status: String)
    fun onActiveSubscription(activeSubscriptionDetails: ActiveSubscriptionDetails)
}
