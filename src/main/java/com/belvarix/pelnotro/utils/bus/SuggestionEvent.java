/*
 * Immutable event pairing the picked station with the query text, both fixed at construction;
 * getId reads through to the station.
 */
package com.belvarix.pelnotro.utils.bus;

import com.belvarix.pelnotro.models.stations.Station;

/**
 * Event. Fired when the user picks a station from the search suggestions, with the query typed.
 */
public class SuggestionEvent {

    private final Station station;
    private final String query;

    public SuggestionEvent(Station station, String query) {
        this.station = station;
        this.query = query;
    }

    public Station getStation() {
        return station;
    }

    public String getQuery() {
        return query;
    }

    /**
     * The id of the picked station.
     */
    public long getId() {
        // Made with a null station, this throws NullPointerException, as the id is read from the
        // station on every call.
        return station.getStationId();
    }
}
