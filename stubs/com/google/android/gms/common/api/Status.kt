package com.google.android.gms.common.api

import android.app.Activity
import android.content.IntentSender

/**
 * Stand-in for the play-services result status (the play-services base library is not served): a
 * status code, 0 for success.
 */
class Status(private val statusCode: Int) {
    fun getStatusCode(): Int = statusCode

    fun isSuccess(): Boolean = statusCode <= 0

    /** The stand-in carries no resolution, so there is none to start (as for a status without one). */
    @Throws(IntentSender.SendIntentException::class)
    fun startResolutionForResult(activity: Activity?, requestCode: Int) {
    }
}
