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

    /** Starts the resolution of this status; the stand-in's statuses carry none, so, as with a real status without one, nothing starts. */
    @Throws(IntentSender.SendIntentException::class)
    fun startResolutionForResult(activity: Activity, requestCode: Int) {
    }
}
