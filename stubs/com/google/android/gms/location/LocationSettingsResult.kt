package com.google.android.gms.location

import com.google.android.gms.common.api.Status

/**
 * Stand-in for the location library's settings check result (the play-services location library is
 * not served): the status of the check.
 */
class LocationSettingsResult(private val status: Status) {
    fun getStatus(): Status = status
}
