package com.google.android.gms.maps

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.widget.FrameLayout
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng

/**
 * Stand-in for the map library's map view (the map library is not run under Robolectric): a plain FrameLayout holding
 * one [GoogleMap]. Like the library, the map is ready after onCreate: getMapAsync callbacks wait until then and are
 * called at once afterwards. The camera is kept across onSaveInstanceState/onCreate; nothing is drawn.
 */
class MapView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    private val map = GoogleMap(context)
    private val pendingCallbacks = mutableListOf<OnMapReadyCallback>()
    private var created = false

    fun getMapAsync(callback: OnMapReadyCallback) {
        if (created) callback.onMapReady(map) else pendingCallbacks.add(callback)
    }

    fun onCreate(savedInstanceState: Bundle?) {
        savedInstanceState?.getDoubleArray(CAMERA_KEY)?.let {
            map.moveCamera(CameraUpdate { _ -> CameraPosition(LatLng(it[0], it[1]), it[2].toFloat(), it[3].toFloat(), it[4].toFloat()) })
        }
        created = true
        val callbacks = pendingCallbacks.toList()
        pendingCallbacks.clear()
        callbacks.forEach { it.onMapReady(map) }
    }

    fun onSaveInstanceState(outState: Bundle) {
        val camera = map.cameraPosition
        outState.putDoubleArray(
            CAMERA_KEY,
            doubleArrayOf(camera.target.latitude, camera.target.longitude, camera.zoom.toDouble(), camera.tilt.toDouble(), camera.bearing.toDouble())
        )
    }

    /** Nothing is drawn, so there is nothing to resume. */
    fun onResume() = Unit

    /** Nothing is drawn, so there is nothing to pause. */
    fun onPause() = Unit

    /** No tiles are cached, so there is nothing to free. */
    fun onLowMemory() = Unit

    /** Drops callbacks still waiting for a map that will not come. */
    fun onDestroy() {
        pendingCallbacks.clear()
        created = false
    }

    private companion object {
        const val CAMERA_KEY = "com.google.android.gms.maps.MapView.camera"
    }
}
