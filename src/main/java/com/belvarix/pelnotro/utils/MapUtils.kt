/*
 * Kotlin entry point that delegates to LocationConverter.animateToBounds, so both animate the
 * camera the same way.
 */
package com.belvarix.pelnotro.utils

import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLngBounds

/** Camera moves on a map view. */
object MapUtils {

    /** Animates the camera to [bounds] once the map is ready, keeping [padding] pixels free at the edges. */
    @JvmStatic
    fun zoomToBounds(mapView: MapView, bounds: LatLngBounds, padding: Int) {
        LocationConverter.animateToBounds(mapView, bounds, padding)
    }
}
