package com.google.maps.android.clustering

import android.content.Context
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.maps.android.clustering.view.DefaultClusterRenderer
import kotlin.math.floor
import kotlin.math.pow

/**
 * Stand-in for the map-clustering library's cluster manager (the map library is not run under Robolectric): holds its
 * items, groups them on cluster() (at once, not in the background) in cells of 100 dp at the camera's zoom, as the
 * library's distance-based algorithm does, and hands the clusters to its renderer. Re-clusters when the camera stops at
 * another zoom; a marker click goes to the item or cluster listener.
 */
class ClusterManager<T : ClusterItem>(context: Context, private val map: GoogleMap) :
    GoogleMap.OnCameraIdleListener, GoogleMap.OnMarkerClickListener {

    private val items = mutableListOf<T>()
    private var renderer = DefaultClusterRenderer(context, map, this)
    private var clusteredZoom: Float? = null
    private var onClusterClickListener: OnClusterClickListener<T>? = null
    private var onClusterItemClickListener: OnClusterItemClickListener<T>? = null

    fun setRenderer(renderer: DefaultClusterRenderer<T>) {
        this.renderer.onClustersChanged(emptySet())
        this.renderer = renderer
        cluster()
    }

    fun clearItems() = items.clear()

    fun addItems(items: Collection<T>) {
        this.items.addAll(items)
    }

    fun cluster() {
        val zoom = map.cameraPosition.zoom
        clusteredZoom = zoom
        // Items fall into fixed grid cells here, so two close items on either side of a cell edge
        // stay apart; the library's default distance-based algorithm instead gathers the items
        // within 100 dp around each item not yet clustered.
        val cellDegrees = 360.0 * CLUSTER_DISTANCE_DP / (TILE_SIZE_DP * 2.0.pow(zoom.toDouble()))
        val cells = LinkedHashMap<Pair<Long, Long>, MutableList<T>>()
        for (item in items) {
            val position = item.getPosition()
            val cell = floor(position.latitude / cellDegrees).toLong() to floor(position.longitude / cellDegrees).toLong()
            cells.getOrPut(cell) { mutableListOf() }.add(item)
        }
        renderer.onClustersChanged(cells.values.mapTo(LinkedHashSet()) { StaticCluster(it) })
    }

    override fun onCameraIdle() {
        if (clusteredZoom != map.cameraPosition.zoom) cluster()
    }

    override fun onMarkerClick(marker: Marker): Boolean {
        renderer.getClusterItem(marker)?.let { return onClusterItemClickListener?.onClusterItemClick(it) ?: false }
        renderer.getCluster(marker)?.let { return onClusterClickListener?.onClusterClick(it) ?: false }
        return false
    }

    fun setOnClusterClickListener(listener: OnClusterClickListener<T>?) {
        onClusterClickListener = listener
    }

    fun setOnClusterItemClickListener(listener: OnClusterItemClickListener<T>?) {
        onClusterItemClickListener = listener
    }

    fun interface OnClusterClickListener<T : ClusterItem> {
        fun onClusterClick(cluster: Cluster<T>): Boolean
    }

    fun interface OnClusterItemClickListener<T : ClusterItem> {
        fun onClusterItemClick(item: T): Boolean
    }

    /** A cluster at the mean position of its items. */
    private class StaticCluster<T : ClusterItem>(private val items: List<T>) : Cluster<T> {
        /**
         * The mean of the items; the library's distance-based clusters sit at the position of the
         * item they grew from.
         */
        override fun getPosition(): LatLng =
            LatLng(items.sumOf { it.getPosition().latitude } / items.size, items.sumOf { it.getPosition().longitude } / items.size)

        override fun getItems(): Collection<T> = items

        override fun getSize(): Int = items.size
    }

    private companion object {
        const val CLUSTER_DISTANCE_DP = 100.0
        const val TILE_SIZE_DP = 256.0
    }
}
