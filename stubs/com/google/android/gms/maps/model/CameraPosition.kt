package com.google.android.gms.maps.model

/** Stand-in for the map library's camera position (the map library is not run under Robolectric): target, zoom, tilt and bearing. */
data class CameraPosition(
    @JvmField val target: LatLng,
    @JvmField val zoom: Float,
    @JvmField val tilt: Float,
    @JvmField val bearing: Float
)
