package com.google.maps.android.clustering

import com.google.android.gms.maps.model.LatLng

/** Stand-in for the map-clustering library's cluster (the map library is not run under Robolectric): items grouped at one position. */
interface Cluster<T : ClusterItem> {
    fun getPosition(): LatLng

    fun getItems(): Collection<T>

    fun getSize(): Int
}
