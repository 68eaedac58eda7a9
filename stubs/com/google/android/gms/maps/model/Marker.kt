package com.google.android.gms.maps.model

/** Stand-in for the map library's marker (the map library is not run under Robolectric): a marker on the map, made from its options, until removed. */
class Marker internal constructor(options: MarkerOptions, private val onRemove: (Marker) -> Unit) {
    var position: LatLng = options.getPosition() ?: LatLng(0.0, 0.0)
    var icon: BitmapDescriptor? = options.getIcon()
    val title: String? = options.getTitle()
    val snippet: String? = options.getSnippet()

    fun remove() = onRemove(this)
}
