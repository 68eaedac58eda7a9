package com.google.android.gms.maps.model

/** Stand-in for the map library's marker options (the map library is not run under Robolectric): position, icon, title and snippet of a marker. */
class MarkerOptions {
    private var position: LatLng? = null
    private var icon: BitmapDescriptor? = null
    private var title: String? = null
    private var snippet: String? = null

    fun position(position: LatLng): MarkerOptions = apply { this.position = position }

    fun icon(icon: BitmapDescriptor?): MarkerOptions = apply { this.icon = icon }

    fun title(title: String?): MarkerOptions = apply { this.title = title }

    fun snippet(snippet: String?): MarkerOptions = apply { this.snippet = snippet }

    fun getPosition(): LatLng? = position

    fun getIcon(): BitmapDescriptor? = icon

    fun getTitle(): String? = title

    fun getSnippet(): String? = snippet
}
