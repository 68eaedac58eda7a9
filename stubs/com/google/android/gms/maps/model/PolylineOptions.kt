package com.google.android.gms.maps.model

/** Stand-in for the map library's polyline options (the map library is not served): the points, colour and width of a line. */
class PolylineOptions {
    private val points = mutableListOf<LatLng>()
    private var color = 0xff000000.toInt()
    private var width = 10f

    fun addAll(points: Iterable<LatLng>): PolylineOptions = apply { this.points.addAll(points) }

    fun color(color: Int): PolylineOptions = apply { this.color = color }

    fun width(width: Float): PolylineOptions = apply { this.width = width }

    fun getPoints(): List<LatLng> = points

    fun getColor(): Int = color

    fun getWidth(): Float = width
}
