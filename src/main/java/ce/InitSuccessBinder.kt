/*
 * Reacts to the init view model's Fetched state by launching exactly one next screen, then
 * resetting the view model to Idle; it ignores other states. The choice is an ordered when. A
 * missing site, or nothing offered, wins over everything else. An unavailability reason wins over
 * an active subscription. An active subscription wins over offers and single-wash programs.
 * Upselling options and offers are converted to domain models first, and entries that fail to
 * convert are dropped.
 */
package ce

import com.belvarix.carwash.api.response.StayInOutType
import com.belvarix.feature.cwc.domain.model.UpsellingOption
import com.belvarix.feature.cwc.remote.model.CwsConsumptionDetailsRemote
import com.belvarix.feature.cwc.ui.commons.ConsumeCwsLauncher
import com.belvarix.feature.cwc.ui.commons.CwcErrorViewLauncher
import com.belvarix.feature.cwc.ui.commons.LaunchCarWashPicker
import com.belvarix.feature.cwc.ui.commons.LaunchOffers
import com.belvarix.feature.cwc.ui.commons.UpsellingOptionsLauncher
import com.belvarix.feature.cwc.ui.init.ui.CwcInitProxyDataProvider
import com.belvarix.feature.cwc.ui.offers.ui.CwsConsumeOffersBundle
import com.belvarix.feature.cws.subscription.domain.model.ActiveSubscriptionDetails
import com.belvarix.feature.cws.subscription.remote.model.fromRemote
import com.belvarix.feature.cws.subscription.remote.model.toDomain
import com.belvarix.pelnotro.utils.BaseViewBinder
import io.reactivex.Scheduler
import io.reactivex.disposables.CompositeDisposable
import planpricing.PlanPrice
import upselling.UpsellingType

/**
 * Opens the next step of the car-wash consumption once the station's offer is loaded: the error
 * screen of the reason the subscription can't be used here; with an active subscription, the
 * upselling options or the wash consumption; without one, the subscription offers or the single-wash
 * program picker; no car wash at all when the station has neither.
 */
class InitSuccessBinder(
    private val viewModel: CwcInitViewModel,
    private val country: String,
    private val scheduler: Scheduler,
    private val consumeCwsLauncher: ConsumeCwsLauncher,
    private val upsellingOptionsLauncher: UpsellingOptionsLauncher,
    private val launchOffers: LaunchOffers,
    private val launchCarWashPicker: LaunchCarWashPicker,
    private val cwcErrorViewLauncher: CwcErrorViewLauncher,
    private val cwcInitProxyDataProvider: CwcInitProxyDataProvider
) : BaseViewBinder() {

    override fun bindInternal(disposable: CompositeDisposable) {
        disposable.add(viewModel.states()
            .observeOn(scheduler)
            .subscribe {
                if (it is CwcInitViewModel.State.Fetched) {
                    handleFetched(it.details)
                    // This replaces the handled Fetched state in the BehaviorSubject. Otherwise
                    // the subject would replay it to the next subscriber and open the next screen
                    // a second time.
                    viewModel.setStateToIdle()
                }
            })
    }

    private fun handleFetched(details: CwsConsumptionDetailsRemote) {
        val siteId = details.siteId
        // Missing lists become empty and a missing stay model becomes UNKNOWN, so the launchers
        // never get null for these.
        val programs = details.programs.orEmpty()
        val stayInOutType = details.model ?: StayInOutType.UNKNOWN
        val subscription = details.activeSubscriptionDetails?.let { ActiveSubscriptionDetails.fromRemote(it) }
        val reason = details.subscriptionUnavailabilityReason
        val offers = details.subscriptionOffer.orEmpty().mapNotNull { it.toDomain() }
        when {
            // This branch is checked first, so a response without a site id leads to the
            // no-car-wash screen even when it carries a reason or a subscription. Only past this
            // branch is siteId known to be non-null.
            siteId == null || (programs.isEmpty() && subscription == null && offers.isEmpty()) ->
                cwcErrorViewLauncher.launchNoCarWash()
            // The renewal-failure reason must start with its constant, while the other reasons
            // only need to contain theirs. For example, "X_CROSS_COUNTRY" goes to the abroad
            // screen, and a reason matching none, such as "OTHER", goes to the not-supported
            // screen.
            reason != null && reason.startsWith(REASON_FAILED_RENEWAL) ->
                cwcErrorViewLauncher.launchSubscriptionRenewalFailure(programs, siteId, country, stayInOutType, reason)
            reason != null && reason.contains(REASON_CROSS_COUNTRY) ->
                cwcErrorViewLauncher.launchSubscriptionAbroad(programs, siteId, country, stayInOutType)
            reason != null && reason.contains(REASON_MONTHLY_LIMIT) ->
                cwcErrorViewLauncher.launchSubscriptionMonthlyLimitExceededFailure(programs, siteId, country, stayInOutType)
            reason != null ->
                cwcErrorViewLauncher.launchSubscriptionNotSupported(programs, siteId, country, stayInOutType)
            // Reached only when no reason is given. If the conversion drops every upselling
            // option, the wash consumption opens directly.
            subscription != null -> {
                val options = details.upsellingOptions.orEmpty().mapNotNull { it.toDomain() }
                if (options.isEmpty()) {
                    consumeCwsLauncher.launch(subscription, stayInOutType, siteId)
                } else {
                    upsellingOptionsLauncher.launch(
                        subscription, options,
                        cwcInitProxyDataProvider.toProxyData(siteId, subscription, options, stayInOutType)
                    )
                }
            }
            // The response's country is preferred over the binder's. The minimum single-wash price
            // is passed only when both price and currency are present.
            offers.isNotEmpty() -> launchOffers.launch(
                CwsConsumeOffersBundle(
                    offers, details.cwsSitesUrl, details.showSupportedSites, programs, siteId,
                    details.country ?: country, stayInOutType,
                    details.singleWashMinPrice?.let { price -> details.currency?.let { PlanPrice(price, it) } }
                )
            )
            else -> launchCarWashPicker.launch(country, siteId, programs, stayInOutType, true)
        }
    }

    /**
     * An option converts only when article number, name, index, price, currency and a known type
     * are all present; description may be null. The type matches an UpsellingType name ignoring
     * case, and an unmatched type drops the option.
     */
    private fun com.belvarix.feature.cwc.remote.model.UpsellingOptionRemote.toDomain(): UpsellingOption? {
        val optionType = UpsellingType.values().firstOrNull { it.name.equals(type, ignoreCase = true) }
        return if (articleNo == null || name == null || index == null || price == null || currency == null || optionType == null) null
        else UpsellingOption(articleNo, description, name, index, PlanPrice(price, currency), optionType)
    }

    private companion object {
        const val REASON_FAILED_RENEWAL = "SUBSCRIPTION_UNAVAILABLE_FAILED_RENEWAL"
        const val REASON_CROSS_COUNTRY = "CROSS_COUNTRY"
        const val REASON_MONTHLY_LIMIT = "MONTHLY_LIMIT"
    }
}
