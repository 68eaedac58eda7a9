/*
 * Handles a fragment result with two outcomes. Code 100 closes the activity. Code 101 takes the
 * CwcNoSubscriptionBundle stored under "proxy" in "DATA_ARG" and launches the car wash program
 * picker with its country, station, programs and stay-in/out type, with asFirstStep false. Other
 * codes are ignored.
 */
package com.belvarix.carwash.listeners

import android.os.Bundle

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentResultListener

import com.belvarix.feature.cwc.ui.commons.LaunchCarWashPicker
import com.belvarix.feature.cwc.ui.nosubscriptionsupport.ui.CwcNoSubscriptionBundle

import logging.Logger

class SubscriptionUnavailableCrossCountryUsageResultListener(
    private val activity: FragmentActivity,
    private val launchCarWashProgramPickerUseCase: LaunchCarWashPicker,
) : FragmentResultListener {

    override fun onFragmentResult(requestKey: String, result: Bundle) {
        val resultCode = result.getInt("RESULT_ARG")
        val dataBundle = result.getBundle("DATA_ARG")
        Logger.log("requestKey: $requestKey, resultCode:$resultCode , result: $result ")
        when (resultCode) {
            100 -> activity.finish()

            101 -> {
                // A missing "DATA_ARG", a missing key or a value of another type all turn into
                // null here, and null makes the code throw instead of launching.
                val proxyBundle = dataBundle?.get("proxy") as? CwcNoSubscriptionBundle
                proxyBundle?.apply {
                    launchCarWashProgramPickerUseCase.launch(
                        country = country,
                        station = stationId,
                        programs = programs,
                        stayInOutType = stayInOutType,
                        asFirstStep = false,
                    )
                } ?: throw IllegalArgumentException("Result is required to proceed")
            }
        }
    }
}
