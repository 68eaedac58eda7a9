/*
 * Keeps at most one user-location marker on a MapView. showLocation waits for the map
 * asynchronously, then creates, moves or removes the marker. scheduleMarkerRemoval posts a removal
 * to the view's queue. Both paths share the marker field.
 */
package com.belvarix.pelnotro.utils.map;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.dorronex.android.R;
import com.belvarix.pelnotro.utils.LocationConverter;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

/**
 * Helper which allows to show/hide location of user on a map.
 */
public class LocationMarkerHelper {

    private MapView mapView;
    private Marker marker;

    public LocationMarkerHelper(MapView mapView) {
        this.mapView = mapView;
    }

    private void removeMarker() {
        if (marker != null) {
            marker.remove();
            marker = null;
        }
    }

    /**
     * A null position removes an existing marker. Otherwise the marker is added on first use or
     * moved, so repeated calls never stack markers.
     */
    private void updateMarker(LatLng position, GoogleMap map) {
        if (marker == null) {
            if (position != null) {
                marker = map.addMarker(LocationConverter.createMarkerOptions(position, mapView.getContext(), R.drawable.location_marker));
                // Set only when a marker is created. Tapping the marker then shows the
                // no_info_window layout instead of the default title window.
                map.setInfoWindowAdapter(new NoInfoWindowAdapter(mapView.getContext()));
            }
        } else {
            if (position == null) {
                marker.remove();
                marker = null;
            } else {
                marker.setPosition(position);
            }
        }
    }

    public void scheduleMarkerRemoval() {
        mapView.post(this::removeMarker);
    }

    public void showLocation(LatLng location) {
        mapView.getMapAsync(map -> updateMarker(location, map));
    }

    private static class NoInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

        private Context context;

        public NoInfoWindowAdapter(Context context) {
            this.context = context;
        }

        @Override
        public View getInfoContents(Marker marker) {
            // The map consults this only when getInfoWindow returns null, which this adapter never
            // does.
            return null;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getInfoWindow(Marker marker) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflated without a parent because the map renders the info window itself; hence the
            // lint suppression.
            return inflater.inflate(R.layout.no_info_window, null);
        }
    }
}
