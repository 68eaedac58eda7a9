/*
 * Wraps a Station as a clustering item that has a fixed position and no title or snippet. Equality
 * and hash delegate to the station, so items for equal stations are interchangeable in sets and
 * maps whatever their selection.
 */
package com.belvarix.pelnotro.utils.map;

import com.belvarix.pelnotro.models.stations.Station;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

/**
 * Custom implementation of ClusterItem, holds station. Does not have title and description.
 */
public class StationClusterItem implements ClusterItem {

    private final Station station;
    private final LatLng position;
    /**
     * Mutable UI state, deliberately outside equals and hashCode.
     */
    private boolean selected = false;

    public StationClusterItem(Station station) {
        this.station = station;
        // Captured once here, so getPosition returns the station's coordinates as they were at
        // construction.
        this.position = new LatLng(station.getLatitude(), station.getLongitude());
    }

    @Override
    public LatLng getPosition() {
        return position;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getSnippet() {
        return null;
    }

    public Station getStation() {
        return station;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof StationClusterItem)) {
            return false;
        }
        if (o == this) {
            return true;
        }
        return this.station.equals(((StationClusterItem) o).station);
    }

    @Override
    public int hashCode() {
        return station.hashCode();
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
