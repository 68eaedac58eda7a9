package com.google.android.gms.maps

import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import kotlin.math.ln
import kotlin.math.max

/** Stand-in for the map library's camera update factory (the map library is not run under Robolectric): moves to a point or to fit bounds. */
object CameraUpdateFactory {

    @JvmStatic
    fun newLatLng(target: LatLng): CameraUpdate = CameraUpdate { it.copy(target = target) }

    @JvmStatic
    fun newLatLngZoom(target: LatLng, zoom: Float): CameraUpdate = CameraUpdate { it.copy(target = target, zoom = zoom) }

    /** Centres the bounds, with the zoom at which their larger span fills a 256 px world tile; no screen size is known, so the padding is not measured. */
    @JvmStatic
    fun newLatLngBounds(bounds: LatLngBounds, padding: Int): CameraUpdate = CameraUpdate {
        // Unlike the library, bounds across the 180th meridian are not wrapped: their longitude
        // span comes out negative.
        val span = max(bounds.northeast.latitude - bounds.southwest.latitude, bounds.northeast.longitude - bounds.southwest.longitude)
        val zoom = if (span <= 0.0) MAX_ZOOM else (ln(360.0 / span) / ln(2.0)).toFloat().coerceIn(MIN_ZOOM, MAX_ZOOM)
        it.copy(target = bounds.center, zoom = zoom)
    }

    private const val MIN_ZOOM = 2f
    private const val MAX_ZOOM = 21f
}
