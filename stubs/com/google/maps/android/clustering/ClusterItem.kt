package com.google.maps.android.clustering

import com.google.android.gms.maps.model.LatLng

/** Stand-in for the map-clustering library's item (it needs the map library, which is not served). */
interface ClusterItem {
    fun getPosition(): LatLng

    fun getTitle(): String?

    fun getSnippet(): String?
}
