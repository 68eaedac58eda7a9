package com.directions.route

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds

/** Stand-in for the directions library's route (the library is not served): its duration and distance texts, bounds and points. */
class Route(
    val durationText: String?,
    val distanceText: String?,
    val latLgnBounds: LatLngBounds?,
    val points: List<LatLng>
)
