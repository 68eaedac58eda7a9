/*
 * Fixed latitude and longitude boxes, each given in the order south, west, north, east.
 */
package com.belvarix.pelnotro.utils

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds

/** The map area that each country of the app covers. */
object MapBoundsUtils {
    private fun bounds(south: Double, west: Double, north: Double, east: Double) =
        LatLngBounds(LatLng(south, west), LatLng(north, east))

    @JvmField val NORWAY_BOUNDS = bounds(57.9, 4.6, 71.2, 31.2)
    @JvmField val SWEDEN_BOUNDS = bounds(55.3, 11.0, 69.1, 24.2)
    @JvmField val DENMARK_BOUNDS = bounds(54.5, 8.0, 57.8, 15.2)
    @JvmField val LITHUANIA_BOUNDS = bounds(53.9, 20.9, 56.5, 26.9)
    @JvmField val LATVIA_BOUNDS = bounds(55.6, 20.9, 58.1, 28.3)
    @JvmField val ESTONIA_BOUNDS = bounds(57.5, 21.7, 59.7, 28.3)
    @JvmField val POLAND_BOUNDS = bounds(49.0, 14.1, 54.9, 24.2)
    /**
     * Covers every country box, because its edges are the extremes among them: south 49.0 comes
     * from Poland and east 31.2 from Norway.
     */
    @JvmField val DEFAULT_BOUNDS = bounds(49.0, 4.6, 71.2, 31.2)
}
