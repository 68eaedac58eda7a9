/*
 * Declares a single launch call that takes a CwsConsumeOffersBundle.
 */
package com.belvarix.feature.cwc.ui.commons

import com.belvarix.feature.cwc.ui.offers.ui.CwsConsumeOffersBundle

interface LaunchOffers {
    fun launch(bundle: CwsConsumeOffersBundle)
}
