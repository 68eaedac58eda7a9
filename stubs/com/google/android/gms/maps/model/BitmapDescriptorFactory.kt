package com.google.android.gms.maps.model

/** Stand-in for the map library's marker image factory (the map library is not run under Robolectric). */
object BitmapDescriptorFactory {
    @JvmStatic
    fun fromResource(resourceId: Int): BitmapDescriptor = BitmapDescriptor(resourceId)
}
