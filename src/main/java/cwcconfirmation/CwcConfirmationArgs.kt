/*
 * Parcelable screen arguments that keep the subscription and upsell option in parcel form and
 * convert them to domain objects when read.
 */
package cwcconfirmation

import android.os.Parcelable
import com.belvarix.carwash.api.response.StayInOutType
import com.belvarix.feature.cwc.domain.model.UpsellingOption
import com.belvarix.feature.cwc.ui.upselling.options.android.UpsellingOptionParcelable
import com.belvarix.feature.cws.subscription.android.domain.ActiveSubscriptionDetailsParcelable
import com.belvarix.feature.cws.subscription.domain.model.ActiveSubscriptionDetails
import kotlinx.parcelize.Parcelize
import subscriptionmapper.ActiveSubscriptionDetailsMapper
import upsellingmapper.UpsellingOptionMapper

/**
 * Arguments of the wash confirmation with an optional upgrade: the active subscription, the
 * site's stay-in/out type, the chosen upgrade (null for none) and the site.
 */
@Parcelize
data class CwcConfirmationArgs(
    private val subscription: ActiveSubscriptionDetailsParcelable,
    val stayInOutType: StayInOutType,
    private val upsellingOptionParcelable: UpsellingOptionParcelable?,
    val stationId: Long,
) : Parcelable {

    /**
     * Lets callers that hold a domain subscription build the arguments: the subscription is mapped
     * to parcel form, while the upsell option must already be a parcelable.
     */
    constructor(
        selectedSubscription: ActiveSubscriptionDetails,
        stayInOutType: StayInOutType,
        upsellingOption: UpsellingOptionParcelable?,
        stationId: Long,
    ) : this(ActiveSubscriptionDetailsMapper.toParcelable(selectedSubscription), stayInOutType, upsellingOption, stationId)

    /**
     * Mapped from the stored parcel on every access; nothing is cached.
     */
    val selectedSubscription: ActiveSubscriptionDetails
        get() = ActiveSubscriptionDetailsMapper.toDomain(subscription)

    /**
     * Null when no upgrade was chosen; otherwise mapped on every access, like the subscription.
     */
    val upsellingOption: UpsellingOption?
        get() = upsellingOptionParcelable?.let(UpsellingOptionMapper::map)
}
