package com.google.android.gms.maps

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.view.View
import androidx.core.content.ContextCompat
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions

/**
 * Stand-in for the map library's map (the map library is not run under Robolectric): keeps its markers, polylines,
 * camera, padding and listeners; nothing is drawn. A camera move ends at once, so the camera-idle listener is called after it.
 */
class GoogleMap internal constructor(private val context: Context) {
    private val uiSettings = UiSettings()
    internal val markers = mutableListOf<Marker>()
    internal val polylines = mutableListOf<Polyline>()
    internal val padding = IntArray(4)
    private var myLocationEnabled = false
    private var onCameraIdleListener: OnCameraIdleListener? = null
    /**
     * Only tap calls it, and its answer is just returned; on false the library would centre the
     * camera on the marker and open its info window, and this does neither.
     */
    private var onMarkerClickListener: OnMarkerClickListener? = null
    /**
     * Never called here, as nothing reports map taps; the library calls it for taps off a marker.
     */
    private var onMapClickListener: OnMapClickListener? = null
    /**
     * Never asked for a view, since no info window is shown.
     */
    private var infoWindowAdapter: InfoWindowAdapter? = null

    var cameraPosition = CameraPosition(LatLng(0.0, 0.0), 2f, 0f, 0f)
        private set

    fun getUiSettings(): UiSettings = uiSettings

    fun addMarker(options: MarkerOptions): Marker = Marker(options) { markers.remove(it) }.also { markers.add(it) }

    fun addPolyline(options: PolylineOptions): Polyline = Polyline(options) { polylines.remove(it) }.also { polylines.add(it) }

    fun moveCamera(update: CameraUpdate) {
        cameraPosition = update.move(cameraPosition)
        onCameraIdleListener?.onCameraIdle()
    }

    fun animateCamera(update: CameraUpdate) = moveCamera(update)

    fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        padding[0] = left
        padding[1] = top
        padding[2] = right
        padding[3] = bottom
    }

    /** Like the library, throws SecurityException when enabling without a location permission. */
    fun setMyLocationEnabled(enabled: Boolean) {
        if (enabled &&
            ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
        ) {
            throw SecurityException("my location requires ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION")
        }
        myLocationEnabled = enabled
    }

    fun isMyLocationEnabled(): Boolean = myLocationEnabled

    fun setOnCameraIdleListener(listener: OnCameraIdleListener?) {
        onCameraIdleListener = listener
    }

    fun setOnMarkerClickListener(listener: OnMarkerClickListener?) {
        onMarkerClickListener = listener
    }

    /** A tap on the marker, as the user makes it. */
    internal fun tap(marker: Marker) = onMarkerClickListener?.onMarkerClick(marker)

    fun setOnMapClickListener(listener: OnMapClickListener?) {
        onMapClickListener = listener
    }

    fun setInfoWindowAdapter(adapter: InfoWindowAdapter?) {
        infoWindowAdapter = adapter
    }

    fun interface OnCameraIdleListener {
        fun onCameraIdle()
    }

    fun interface OnMarkerClickListener {
        fun onMarkerClick(marker: Marker): Boolean
    }

    fun interface OnMapClickListener {
        fun onMapClick(point: LatLng)
    }

    interface InfoWindowAdapter {
        fun getInfoWindow(marker: Marker): View?

        fun getInfoContents(marker: Marker): View?
    }
}
