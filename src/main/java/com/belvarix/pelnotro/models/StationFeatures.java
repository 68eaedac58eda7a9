/*
 * Column-name constants for rows that link a feature id to a station id.
 */
package com.belvarix.pelnotro.models;

public interface StationFeatures {
    String _ID = "_id";
    String FEATURE_ID = "featureId";
    String STATION_ID = "stationId";
}
