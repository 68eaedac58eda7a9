/*
 * Reacts to a fragment result by reading the "RESULT_ARG" code and logging it. Code 101 finishes
 * the activity. Code 100, a missing key (0) and other codes do nothing.
 */
package com.belvarix.carwash.listeners

import android.os.Bundle

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentResultListener

import logging.Logger

class NoCarWashResultListener(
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
