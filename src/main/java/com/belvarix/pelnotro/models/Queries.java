/*
 * SQL text for the local tables of vehicles, trips, stations and features. Each ? is a positional
 * parameter bound by the caller, while %s marks where the caller inserts a whole condition.
 */
package com.belvarix.pelnotro.models;

public interface Queries {

    String VEHICLES = "SELECT * FROM vehicles ORDER BY name ASC";

    String TRIPS = "SELECT * FROM trips ORDER BY timestampEnd DESC";
    /**
     * IS NULL is needed here because vehicleId=NULL never matches in SQL.
     */
    String TRIPS_FOR_EMPTY_VEHICLE = "SELECT * FROM trips WHERE vehicleId IS NULL";
    String TRIPS_FOR_VEHICLE = "SELECT * FROM trips WHERE vehicleId=?";
    String TRIPS_CONDITIONAL = "SELECT * FROM trips WHERE %s";
    String TRIP = "SELECT * FROM trips WHERE _id=?";
    String FEATURE_GROUPS = "SELECT * FROM featureGroups WHERE %s";
    /**
     * The left join keeps features that have no state row, and their state columns come back null.
     */
    String FEATURE_GROUP_FEATURES = "SELECT * FROM features LEFT JOIN featureStates ON features._id=featureStates.featureId WHERE _id IN ( SELECT featureId FROM featureGroupFeatures WHERE featureGroupId=?)";
    String LAST_TRIP = "SELECT * FROM trips ORDER BY timestampEnd DESC LIMIT 1";
    String LAST_TRIP_FOR_VEHICLE = "SELECT * FROM trips WHERE vehicleId=? ORDER BY timestampEnd DESC LIMIT 1";
    String VEHICLES_FOR_PLATE = "SELECT * FROM vehicles WHERE licensePlate=?";
    /**
     * Joins trips to vehicles on vehicleId equal to licensePlate, takes the plate of the trip with
     * the latest timestampEnd, and returns every vehicle row with that plate.
     */
    String LAST_USED_VEHICLE = "SELECT * FROM vehicles WHERE licensePlate IN ( SELECT licensePlate FROM vehicles INNER JOIN trips ON vehicles.licensePlate=trips.vehicleId ORDER BY timestampEnd DESC LIMIT 1 )";
    String STATIONS = "SELECT * FROM stations WHERE %s";
    String STATION_FEATURES = "SELECT * FROM features WHERE _id IN ( SELECT featureId FROM stationFeatures WHERE stationId=?)";
    /**
     * Selects only the stationId column, with one row per station-feature link, so a station
     * appears once for each of its features.
     */
    String STATION_FEATURES_STATION_ID = "SELECT stationId FROM stationFeatures";
}
