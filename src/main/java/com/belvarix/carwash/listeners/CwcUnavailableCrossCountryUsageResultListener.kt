/*
 * Handles a dialog fragment result: it reads the int under "RESULT_ARG", logs it, and finishes the
 * activity on 101. Code 100, a missing key read as 0, and any other value all leave the activity
 * open.
 */
package com.belvarix.carwash.listeners

import android.os.Bundle

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentResultListener

import logging.Logger

class CwcUnavailableCrossCountryUsageResultListener(
    private val activity: FragmentActivity,
) : FragmentResultListener {

    override fun onFragmentResult(requestKey: String, result: Bundle) {
        val resultCode = result.getInt("RESULT_ARG")
        Logger.log("requestKey: $requestKey, resultCode:$resultCode , result: $result ")
        when (resultCode) {
            100 -> {}
            101 -> activity.finish()
        }
    }
}
