/*
 * Declares a launch for a CwsPlan, with a flag for showing supported sites.
 */
package com.belvarix.feature.cwc.ui.commons

import com.belvarix.feature.cws.subscription.domain.model.CwsPlan

interface LaunchPlanDetails {
    fun launch(plan: CwsPlan, showSupportedSites: Boolean)
}
