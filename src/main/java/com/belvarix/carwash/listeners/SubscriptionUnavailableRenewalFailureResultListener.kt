/*
 * Handles a fragment result with two outcomes, and holds no activity reference. Code 100 opens the
 * car wash program picker from the CwcNoSubscriptionBundle stored under "proxy" in "DATA_ARG".
 * Code 101 starts the purchase flow through CwsPurchaseLauncher, which needs no data bundle. Other
 * codes fall through silently.
 */
package com.belvarix.carwash.listeners

import android.os.Bundle

import androidx.fragment.app.FragmentResultListener

import com.belvarix.carwash.CwsPurchaseLauncher
import com.belvarix.feature.cwc.ui.commons.LaunchCarWashPicker
import com.belvarix.feature.cwc.ui.nosubscriptionsupport.ui.CwcNoSubscriptionBundle

import logging.Logger

class SubscriptionUnavailableRenewalFailureResultListener(
    private val launchCarWashProgramPicker: LaunchCarWashPicker,
    private val cwsPurchaseLauncher: CwsPurchaseLauncher,
) : FragmentResultListener {

    override fun onFragmentResult(requestKey: String, result: Bundle) {
        val resultCode = result.getInt("RESULT_ARG")
        val dataBundle: Bundle? = result.getBundle("DATA_ARG")
        Logger.log("requestKey: $requestKey, resultCode:$resultCode , result: $result ")
        when (resultCode) {
            100 -> {
                // A missing data bundle, missing key or wrong type makes this null and leads to
                // the throw, so code 100 requires the proxy data.
                val proxyBundle = dataBundle?.get("proxy") as? CwcNoSubscriptionBundle
                proxyBundle?.apply {
                    launchCarWashProgramPicker.launch(
                        country = country,
                        station = stationId,
                        programs = programs,
                        stayInOutType = stayInOutType,
                        asFirstStep = false,
                    )
                } ?: throw IllegalArgumentException("Result is required to proceed")
            }

            // This branch reads nothing from dataBundle, so it works even when "DATA_ARG" is
            // absent.
            101 -> cwsPurchaseLauncher.launch()
        }
    }
}
