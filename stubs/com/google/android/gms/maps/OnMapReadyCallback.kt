package com.google.android.gms.maps

/** Stand-in for the map library's ready callback (the map library is not run under Robolectric): receives the view's map. */
fun interface OnMapReadyCallback {
    fun onMapReady(googleMap: GoogleMap)
}
