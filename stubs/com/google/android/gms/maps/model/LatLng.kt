package com.google.android.gms.maps.model

/** Stand-in for the map library's point (the map library is not served): a latitude and a longitude. */
data class LatLng(@JvmField val latitude: Double, @JvmField val longitude: Double)
