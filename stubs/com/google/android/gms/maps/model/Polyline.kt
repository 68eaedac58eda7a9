package com.google.android.gms.maps.model

/** Stand-in for the map library's polyline (the map library is not run under Robolectric): a line on the map, made from its options, until removed. */
class Polyline internal constructor(options: PolylineOptions, private val onRemove: (Polyline) -> Unit) {
    /**
     * Copied once at creation; the library's polyline can be changed later through setPoints,
     * setColor and setWidth.
     */
    val points: List<LatLng> = options.getPoints().toList()
    val color: Int = options.getColor()
    val width: Float = options.getWidth()

    fun remove() = onRemove(this)
}
