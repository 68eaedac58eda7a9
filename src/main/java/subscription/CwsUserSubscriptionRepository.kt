/*
 * Maps the back end's user-subscription answer into CwsUserSubscription: plans ordered for
 * display, defaults for missing flags, and the domain details of any active subscription. Errors
 * pass through the Single unchanged.
 */
package subscription

import com.belvarix.feature.cws.subscription.domain.model.ActiveSubscriptionDetails
import com.belvarix.feature.cws.subscription.domain.model.CwsPlan
import com.belvarix.feature.cws.subscription.remote.api.CwsSubscriptionService
import com.belvarix.feature.cws.subscription.remote.model.fromRemote
import com.belvarix.feature.cws.subscription.remote.model.toDomain
import io.reactivex.Single
import java.util.Locale

/** The user's car-wash subscription state from the back end: the plans offered, or the active subscription. */
data class CwsUserSubscription(
    val plans: List<CwsPlan>,
    val newcomer: Boolean,
    val activeSubscriptionDetails: ActiveSubscriptionDetails?,
    val homeSiteRequired: Boolean,
    val sitesUrl: String?,
    val showSupportedSites: Boolean,
)

/** Reads the user's car-wash subscription from [CwsSubscriptionService], in the device's language. */
class CwsUserSubscriptionRepository(private val service: CwsSubscriptionService) {

    fun getUserSubscription(): Single<CwsUserSubscription> =
        service.getUserSubscription(Locale.getDefault().toLanguageTag()).map { remote ->
            CwsUserSubscription(
                plans = remote.remoteIndividualPlans.orEmpty().mapNotNull { it.toDomain() }.sortedBy { it.index },
                newcomer = remote.newcomer ?: false,
                activeSubscriptionDetails = remote.activeSubscriptionDetails?.let { ActiveSubscriptionDetails.fromRemote(it) },
                homeSiteRequired = remote.homeSiteRequired,
                sitesUrl = remote.cwsSitesUrl,
                showSupportedSites = remote.showSupportedSites,
            )
        }
}
