/*
 * Opens the subscription consumption screen inside CarwashPurchaseActivity. Both launch overloads
 * build the fragment through one factory, which picks the confirmation fragment when the feature
 * provider reports it available and the consume fragment otherwise. The overloads differ only in
 * how the fragment is shown: a direct replace in R.id.content, or the activity's own showFragment.
 */
package com.belvarix.carwash

import androidx.fragment.app.Fragment
import androidx.fragment.app.commit

import com.dorronex.android.R
import com.belvarix.carwash.api.response.StayInOutType
import com.belvarix.feature.cwc.domain.model.UpsellingOption
import com.belvarix.feature.cwc.ui.CwcFeatureProvider
import com.belvarix.feature.cwc.ui.commons.ConsumeCwsLauncher
import com.belvarix.feature.cwc.ui.confirmation.ui.CwcConfirmationFragment
import com.belvarix.feature.cwc.ui.consume.ui.CwsConsumeFragment
import com.belvarix.feature.cws.subscription.domain.model.ActiveSubscriptionDetails

import cwcconfirmation.CwcConfirmationArgs
import cwsconsume.CwsConsumeArgs
import upsellingmapper.UpsellingOptionMapper

class CwcConfirmationLauncher(
    private val activity: CarwashPurchaseActivity,
    private val cwcFeatureProvider: CwcFeatureProvider
) : ConsumeCwsLauncher {

    /**
     * Only the confirmation fragment receives the upselling option, converted to its parcelable
     * form. The consume fragment takes no option, so when the feature is unavailable a given
     * option is not passed on.
     */
    private fun getCwcConfirmationFragment(
        details: ActiveSubscriptionDetails,
        stayInOutType: StayInOutType,
        stationId: Long,
        upsellingOption: UpsellingOption?
    ): Fragment = if (cwcFeatureProvider.isAvailable()) {
        CwcConfirmationFragment.newInstance(
            bundle = CwcConfirmationArgs(
                selectedSubscription = details,
                stayInOutType = stayInOutType,
                upsellingOption = upsellingOption?.let(UpsellingOptionMapper::toParcelable),
                stationId = stationId
            ),
            analyticsTag = "car_wash_consumption"
        )
    } else {
        CwsConsumeFragment.newInstance(
            bundle = CwsConsumeArgs(
                selectedSubscription = details,
                stayInOutType = stayInOutType,
                stationId = stationId
            ),
            analyticsTag = "car_wash_consumption"
        )
    }

    override fun launch(
        details: ActiveSubscriptionDetails,
        stayInOutType: StayInOutType,
        stationId: Long
    ) {
        // This path never passes an upselling option.
        val fragment = getCwcConfirmationFragment(details, stayInOutType, stationId, null)
        // Replaces whatever fragment occupies the content container without adding to the back
        // stack. The tag is the same whichever fragment type was built.
        activity.supportFragmentManager.commit {
            replace(R.id.content, fragment, "CwsConsumeFragment")
        }
    }

    override fun launch(
        details: ActiveSubscriptionDetails,
        stayInOutType: StayInOutType,
        stationId: Long,
        upsellingOption: UpsellingOption?
    ) {
        val fragment = getCwcConfirmationFragment(details, stayInOutType, stationId, upsellingOption)
        // Placement and back-stack handling are left to the activity.
        activity.showFragment(
            fragment = fragment,
            tag = "CwcConfirmationFragment"
        )
    }
}
