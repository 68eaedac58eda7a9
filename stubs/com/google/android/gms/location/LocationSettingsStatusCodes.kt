package com.google.android.gms.location

/**
 * Stand-in for the location library's settings status codes (the play-services location library is
 * not served).
 */
object LocationSettingsStatusCodes {
    const val SUCCESS = 0
    const val RESOLUTION_REQUIRED = 6
    const val SETTINGS_CHANGE_UNAVAILABLE = 8502
}
