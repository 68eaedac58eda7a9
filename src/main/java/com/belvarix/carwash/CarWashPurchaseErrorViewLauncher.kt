/*
 * Shows the car wash consumption error screens: no subscription on site, subscription abroad,
 * renewal failure, monthly limit exceeded, and no car wash. Each launch method decides two things
 * from the station context it receives: whether a single wash can be offered instead, and what
 * proxy data to attach. It then builds a CwcErrorFragment.Configuration and swaps that fragment
 * into the activity's content container. The public request codes and the proxy key let whoever
 * handles the fragment's result tell which screen produced it and read back the context.
 */
package com.belvarix.carwash

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.dorronex.android.R
import com.belvarix.carwash.api.response.CarWashProgram
import com.belvarix.carwash.api.response.StayInOutType
import com.belvarix.feature.cwc.ui.commons.CwcErrorViewLauncher
import com.belvarix.feature.cwc.ui.nosubscriptionsupport.ui.CwcErrorFragment
import com.belvarix.feature.cwc.ui.nosubscriptionsupport.ui.CwcNoSubscriptionBundle

class CarWashPurchaseErrorViewLauncher :
    CwcErrorViewLauncher {

    /**
     * Host activity whose support fragment manager receives every error fragment.
     */
    private val activity: FragmentActivity

    /**
     * Turns the renewal unavailability reason string into the message shown on the renewal failure
     * screen.
     */
    private val cwsFailedRenewalUnavailabillityReasonMapper =
        CwsFailedRenewalUnavailabillityReasonToStringResMapper()

    constructor(activity: FragmentActivity) {
        this.activity = activity
    }

    /**
     * The buy-single-wash button appears only when all four context values are present. The
     * find-station button is always offered.
     */
    override fun launchSubscriptionNotSupported(
        preSelectedPrograms: List<CarWashProgram>?,
        stationId: Long?,
        countryCode: String?,
        stayInOutType: StayInOutType?
    ) {
        val additionalButtonText = if (canStartSingleWashProgram(
                preSelectedPrograms,
                stationId,
                countryCode,
                stayInOutType,
            )
        ) R.string.cwc_no_subscription_buy_single_wash else null

        val noSubscriptionOnSiteBundle = cwcNoSubscriptionBundle(
            preSelectedPrograms,
            stationId,
            countryCode,
            stayInOutType,
        )

        // The positional arguments are request code, title, message, primary button and secondary
        // button. After those come proxy data and analytics screen name.
        showCwcErrorFragment(
            CwcErrorFragment.Configuration(
                REQUEST_CODE_SUBSCRIPTION_UNAVAILABLE_INACTIVE_SERVICE,
                R.string.cwc_no_subscription_on_site_title,
                R.string.cwc_no_subscription_on_site_message,
                additionalButtonText,
                R.string.cwc_no_subscription_find_station_with_subscription,
                proxyData = Bundle().apply { putParcelable(RESULT_PROXY_DATA_KEY, noSubscriptionOnSiteBundle) },
                ANALYTICS_NAME_INACTIVE_SERVICE,
            ),
        )
    }

    /**
     * The screen varies with single wash availability. When a single wash is possible, it offers
     * buying one or going back. Otherwise it shows a single OK button under a different request
     * code, so the result handler can tell the two apart.
     */
    override fun launchSubscriptionAbroad(
        preSelectedPrograms: List<CarWashProgram>?,
        stationId: Long?,
        countryCode: String?,
        stayInOutType: StayInOutType?,
    ) {
        val canStartSingleWashProgram = canStartSingleWashProgram(
            preSelectedPrograms,
            stationId,
            countryCode,
            stayInOutType,
        )
        val noSubscriptionBundle = cwcNoSubscriptionBundle(
            preSelectedPrograms,
            stationId,
            countryCode,
            stayInOutType,
        )

        // A single wash is possible exactly when noSubscriptionBundle is non-null, so the else
        // branch always stores a null bundle.
        val configuration = if (canStartSingleWashProgram) {
            CwcErrorFragment.Configuration(
                REQUEST_CODE_SUBSCRIPTION_UNAVAILABLE_CROSS_COUNTRY_USAGE,
                R.string.cwc_no_subscription_abroad_title,
                R.string.cwc_no_subscription_abroad_message_single_wash_available,
                R.string.cwc_no_subscription_buy_single_wash,
                R.string.cwc_no_subscription_go_back,
                proxyData = Bundle().apply { putParcelable(RESULT_PROXY_DATA_KEY, noSubscriptionBundle) },
                ANALYTICS_NAME_CROSS_COUNTRY,
            )
        } else {
            CwcErrorFragment.Configuration(
                REQUEST_CODE_CWC_UNAVAILABLE_CROSS_COUNTRY_USAGE,
                R.string.cwc_no_subscription_abroad_title,
                R.string.cwc_no_subscription_abroad_message_single_wash_not_available,
                R.string.cwc_car_wash_not_available_ok_button,
                null,
                proxyData = Bundle().apply { putParcelable(RESULT_PROXY_DATA_KEY, noSubscriptionBundle) },
                ANALYTICS_NAME_CROSS_COUNTRY,
            )
        }
        showCwcErrorFragment(configuration)
    }

    /**
     * The message comes from the reason mapper. The update-card button appears only for the
     * detailed payment reasons below, and single wash is offered as the secondary button.
     */
    override fun launchSubscriptionRenewalFailure(
        preSelectedPrograms: List<CarWashProgram>?,
        stationId: Long?,
        countryCode: String?,
        stayInOutType: StayInOutType?,
        unavailabilityReason: String?,
    ) {
        val canStartSingleWashProgram = canStartSingleWashProgram(
            preSelectedPrograms,
            stationId,
            countryCode,
            stayInOutType,
        )
        val noSubscriptionOnSiteBundle = cwcNoSubscriptionBundle(
            preSelectedPrograms,
            stationId,
            countryCode,
            stayInOutType,
        )

        // For example, "SUBSCRIPTION_UNAVAILABLE_FAILED_RENEWAL_NOT_ENOUGH_BALANCE" returns true
        // and shows the update-card button. A null reason or any other reason hides it.
        fun isFailedRenewalReasonDetailed(reason: String?): Boolean = when (reason) {
            "SUBSCRIPTION_UNAVAILABLE_FAILED_RENEWAL_PAYMENT_METHOD_GENERIC_ERROR",
            "SUBSCRIPTION_UNAVAILABLE_FAILED_RENEWAL_NOT_ENOUGH_BALANCE",
            "SUBSCRIPTION_UNAVAILABLE_FAILED_RENEWAL_WITHDRAWAL_AMOUNT_EXCEEDED",
            "SUBSCRIPTION_UNAVAILABLE_FAILED_RENEWAL_NO_PAYMENT_METHOD_TO_INITIATE_PAYMENT",
            -> true
            else -> false
        }

        val reasonText = cwsFailedRenewalUnavailabillityReasonMapper.map(unavailabilityReason)
        val showCta = isFailedRenewalReasonDetailed(unavailabilityReason)

        showCwcErrorFragment(
            CwcErrorFragment.Configuration(
                REQUEST_CODE_SUBSCRIPTION_UNAVAILABLE_RENEWAL_FAILURE,
                R.string.cws_renewal_failure_payments_title,
                reasonText,
                primaryButtonTextRes = if (showCta) R.string.cws_renewal_failure_update_payment_card else null,
                secondaryButtonTextRes = if (canStartSingleWashProgram) R.string.cwc_no_subscription_buy_single_wash else null,
                proxyData = Bundle().apply { putParcelable(RESULT_PROXY_DATA_KEY, noSubscriptionOnSiteBundle) },
                ANALYTICS_NAME_NO_MOBILE_PAYMENTS,
            ),
        )
    }

    /**
     * No station context exists here, so the proxy data is an empty Bundle with no bundle under
     * the proxy key.
     */
    override fun launchNoCarWash() {
        showCwcErrorFragment(
            CwcErrorFragment.Configuration(
                REQUEST_CODE_NO_CAR_WASH,
                R.string.no_car_wash_mobile_payments_title,
                R.string.no_car_wash_mobile_payments_message,
                R.string.cwc_car_wash_not_available_ok_button,
                null,
                proxyData = Bundle(),
                ANALYTICS_NAME_NO_MOBILE_PAYMENTS,
            ),
        )
    }

    /**
     * The message and primary button depend only on whether a single wash is possible. There is
     * never a secondary button and no analytics screen name.
     */
    override fun launchSubscriptionMonthlyLimitExceededFailure(
        preSelectedPrograms: List<CarWashProgram>?,
        stationId: Long?,
        countryCode: String?,
        stayInOutType: StayInOutType?,
    ) {
        val canStartSingleWashProgram = canStartSingleWashProgram(
            preSelectedPrograms,
            stationId,
            countryCode,
            stayInOutType,
        )
        val noSubscriptionOnSiteBundle = cwcNoSubscriptionBundle(
            preSelectedPrograms,
            stationId,
            countryCode,
            stayInOutType,
        )

        showCwcErrorFragment(
            CwcErrorFragment.Configuration(
                REQUEST_CODE_SUBSCRIPTION_MONTHLY_LIMIT_EXCEEDED_FAILURE,
                R.string.cws_monthly_limit_exceeded_title,
                if (canStartSingleWashProgram) {
                    R.string.cws_monthly_limit_exceeded_with_single_wash_message
                } else {
                    R.string.cws_monthly_limit_exceeded_without_single_wash_message
                },
                primaryButtonTextRes = if (canStartSingleWashProgram) R.string.cwc_no_subscription_buy_single_wash else null,
                secondaryButtonTextRes = null,
                proxyData = Bundle().apply { putParcelable(RESULT_PROXY_DATA_KEY, noSubscriptionOnSiteBundle) },
                analyticsScreenName = null,
            ),
        )
    }

    /**
     * True only when the program list is non-null and non-empty and every other value is non-null.
     * For example, an empty program list with a station, country and type present still gives
     * false.
     */
    private fun canStartSingleWashProgram(
        preSelectedPrograms: List<CarWashProgram>?,
        stationId: Long?,
        countryCode: String?,
        stayInOutType: StayInOutType?,
    ): Boolean {
        return !preSelectedPrograms.isNullOrEmpty() && stationId != null && countryCode != null && stayInOutType != null
    }

    /**
     * Uses the same condition as canStartSingleWashProgram, so it returns null exactly when that
     * method returns false.
     */
    private fun cwcNoSubscriptionBundle(
        preSelectedPrograms: List<CarWashProgram>?,
        stationId: Long?,
        countryCode: String?,
        stayInOutType: StayInOutType?,
    ): CwcNoSubscriptionBundle? {
        return if (!preSelectedPrograms.isNullOrEmpty() &&
            stationId != null &&
            countryCode != null &&
            stayInOutType != null
        ) {
            CwcNoSubscriptionBundle(
                preSelectedPrograms,
                stationId,
                countryCode,
                stayInOutType,
            )
        } else {
            null
        }
    }

    /**
     * Replaces whatever fragment is in R.id.content under a fixed tag, without adding to the back
     * stack. Back therefore does not return to the replaced fragment.
     */
    private fun showCwcErrorFragment(configuration: CwcErrorFragment.Configuration) {
        activity.supportFragmentManager.beginTransaction()
            .replace(
                R.id.content,
                CwcErrorFragment.newInstance(configuration, "car_wash_consumption"),
                "CwcNoSubscriptionSupportFragment",
            )
            .commit()
    }

    /**
     * The request codes are public so result handlers can match them. Each screen has its own
     * code, and abroad has two.
     */
    companion object {
        const val REQUEST_CODE_NO_CAR_WASH = "REQUEST_CODE_NO_CAR_WASH"

        const val REQUEST_CODE_SUBSCRIPTION_UNAVAILABLE_INACTIVE_SERVICE = "REQUEST_CODE_SUBSCRIPTION_UNAVAILABLE_INACTIVE_SERVICE"
        const val REQUEST_CODE_SUBSCRIPTION_UNAVAILABLE_CROSS_COUNTRY_USAGE = "REQUEST_CODE_SUBSCRIPTION_UNAVAILABLE_CROSS_COUNTRY_USAGE"
        const val REQUEST_CODE_SUBSCRIPTION_UNAVAILABLE_RENEWAL_FAILURE = "REQUEST_CODE_SUBSCRIPTION_UNAVAILABLE_RENEWAL_FAILURE"
        const val REQUEST_CODE_SUBSCRIPTION_MONTHLY_LIMIT_EXCEEDED_FAILURE = "REQUEST_CODE_SUBSCRIPTION_MONTHLY_LIMIT_EXCEEDED_FAILURE"

        /**
         * Key under which the optional CwcNoSubscriptionBundle is placed in each configuration's
         * proxy data.
         */
        const val RESULT_PROXY_DATA_KEY = "proxy"
        const val REQUEST_CODE_CWC_UNAVAILABLE_CROSS_COUNTRY_USAGE = "REQUEST_CODE_CWC_UNAVAILABLE_CROSS_COUNTRY_USAGE"

        private const val ANALYTICS_NAME_CROSS_COUNTRY = "consumption_no_cws_abroad"
        private const val ANALYTICS_NAME_INACTIVE_SERVICE = "consumption_no_cws"
        private const val ANALYTICS_NAME_NO_MOBILE_PAYMENTS = "consumption_no_mobile_payments"
    }
}
