/*
 * Parcelable arguments that store the subscription in parcel form and expose it as a domain object
 * through a getter.
 */
package cwsconsume

import android.os.Parcelable
import com.belvarix.carwash.api.response.StayInOutType
import com.belvarix.feature.cws.subscription.android.domain.ActiveSubscriptionDetailsParcelable
import com.belvarix.feature.cws.subscription.domain.model.ActiveSubscriptionDetails
import kotlinx.parcelize.Parcelize
import subscriptionmapper.ActiveSubscriptionDetailsMapper

/**
 * Arguments of the subscription wash confirmation: the active subscription, the site's
 * stay-in/out type and the site.
 */
@Parcelize
data class CwsConsumeArgs(
    private val subscription: ActiveSubscriptionDetailsParcelable,
    val stayInOutType: StayInOutType,
    val siteId: Long,
) : Parcelable {

    /**
     * Maps the domain subscription to parcel form; its stationId argument becomes the siteId
     * property.
     */
    constructor(selectedSubscription: ActiveSubscriptionDetails, stayInOutType: StayInOutType, stationId: Long) :
        this(ActiveSubscriptionDetailsMapper.toParcelable(selectedSubscription), stayInOutType, stationId)

    /**
     * Mapped from the stored parcel on each access, with no caching.
     */
    val subscriptionDetails: ActiveSubscriptionDetails
        get() = ActiveSubscriptionDetailsMapper.toDomain(subscription)
}
