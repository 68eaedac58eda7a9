package com.google.android.gms.location

/**
 * Stand-in for the location library's settings check request (the play-services location library is
 * not served): the location requests the device settings must allow.
 */
class LocationSettingsRequest private constructor(
    val locationRequests: List<LocationRequest>,
    val alwaysShow: Boolean
) {
    /** Builds a settings check request from the location requests it should satisfy. */
    class Builder {
        private val requests = ArrayList<LocationRequest>()
        private var alwaysShow = false

        fun addLocationRequest(request: LocationRequest): Builder = apply { requests.add(request) }

        fun setAlwaysShow(show: Boolean): Builder = apply { alwaysShow = show }

        fun build(): LocationSettingsRequest = LocationSettingsRequest(ArrayList(requests), alwaysShow)
    }
}
