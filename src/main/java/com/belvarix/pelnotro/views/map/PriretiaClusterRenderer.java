/*
 * Draws each single station pin with the icon that a PinImageProvider gives, and draws every
 * cluster bubble in one color taken from resources.
 */
package com.belvarix.pelnotro.views.map;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;

import com.dorronex.android.R;
import com.belvarix.pelnotro.utils.map.StationClusterItem;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

public class PriretiaClusterRenderer extends DefaultClusterRenderer<StationClusterItem> {

    private int clusterColor;

    private PinImageProvider pinImageProvider;

    public PriretiaClusterRenderer(Context context, GoogleMap googleMap, ClusterManager<StationClusterItem> clusterManager, PinImageProvider pinImageProvider) {
        super(context, googleMap, clusterManager);
        this.pinImageProvider = pinImageProvider;
        // Resolved once, at construction.
        this.clusterColor = ContextCompat.getColor(context, R.color.primary_highlight);
    }

    @Override
    protected void onBeforeClusterItemRendered(StationClusterItem item, MarkerOptions markerOptions) {
        // Applies only when a marker is created; setMarkerActive changes the icons of existing
        // markers.
        markerOptions.icon(BitmapDescriptorFactory.fromResource(pinImageProvider.getPinImageRes(item)));
    }

    @Override
    protected int getColor(int clusterSize) {
        // clusterSize is ignored, so clusters of every size share one color.
        return clusterColor;
    }

    /**
     * BaseStationsMapView supplies its getPinImageRes as this provider.
     */
    public interface PinImageProvider {
        int getPinImageRes(StationClusterItem station);
    }
}
