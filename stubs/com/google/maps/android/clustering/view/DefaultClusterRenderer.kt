package com.google.maps.android.clustering.view

import android.content.Context
import android.graphics.Color
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterItem
import com.google.maps.android.clustering.ClusterManager
import kotlin.math.min

/**
 * Stand-in for the map-clustering library's default renderer (the map library is not run under Robolectric): on each
 * clustering it replaces its markers, one per cluster of more than 4 items (coloured by getColor) and one per item of
 * the smaller clusters (shaped by onBeforeClusterItemRendered), and remembers which marker shows which item or cluster.
 */
open class DefaultClusterRenderer<T : ClusterItem>(
    context: Context,
    private val map: GoogleMap,
    clusterManager: ClusterManager<T>
) {
    private val itemMarkers = LinkedHashMap<T, Marker>()
    private val clusterMarkers = LinkedHashMap<Marker, Cluster<T>>()

    fun onClustersChanged(clusters: Set<Cluster<T>>) {
        // All markers are replaced at once here; the library's renderer works in the background,
        // keeps the markers that stay and animates the rest.
        itemMarkers.values.forEach { it.remove() }
        clusterMarkers.keys.forEach { it.remove() }
        itemMarkers.clear()
        clusterMarkers.clear()
        for (cluster in clusters) {
            if (shouldRenderAsCluster(cluster)) {
                // Colours by the exact size; the library colours by the size's bucket and draws
                // that bucket's label on the icon.
                val options = MarkerOptions().position(cluster.getPosition()).icon(BitmapDescriptor(0, getColor(cluster.getSize())))
                clusterMarkers[map.addMarker(options)] = cluster
            } else {
                for (item in cluster.getItems()) {
                    val options = MarkerOptions().position(item.getPosition()).title(item.getTitle()).snippet(item.getSnippet())
                    onBeforeClusterItemRendered(item, options)
                    itemMarkers[item] = map.addMarker(options)
                }
            }
        }
    }

    protected open fun shouldRenderAsCluster(cluster: Cluster<T>): Boolean = cluster.getSize() > MIN_CLUSTER_SIZE

    /** The library's colour: from blue for small clusters to red at 300 items and more. */
    protected open fun getColor(clusterSize: Int): Int {
        val size = min(clusterSize.toFloat(), SIZE_RANGE)
        val hue = (SIZE_RANGE - size) * (SIZE_RANGE - size) / (SIZE_RANGE * SIZE_RANGE) * HUE_RANGE
        return Color.HSVToColor(floatArrayOf(hue, 1f, .6f))
    }

    protected open fun onBeforeClusterItemRendered(item: T, markerOptions: MarkerOptions) = Unit

    /** The marker of an item shown on its own, or null while it is inside a cluster or not rendered. */
    fun getMarker(item: T): Marker? = itemMarkers[item]

    fun getClusterItem(marker: Marker): T? = itemMarkers.entries.firstOrNull { it.value == marker }?.key

    fun getCluster(marker: Marker): Cluster<T>? = clusterMarkers[marker]

    private companion object {
        const val MIN_CLUSTER_SIZE = 4
        const val SIZE_RANGE = 300f
        const val HUE_RANGE = 220f
    }
}
