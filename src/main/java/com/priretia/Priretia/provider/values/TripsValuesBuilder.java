/*
 * Accumulates a trip record in one ContentValues: chained with* calls each store a value under a
 * fixed key, with separate start and end keys for address, city, odometer and timestamp, and build
 * returns the filled map.
 */
package com.priretia.Priretia.provider.values;

import android.content.ContentValues;

public class TripsValuesBuilder {
    ContentValues values;

    public TripsValuesBuilder() {
        values = new ContentValues();
    }

    public TripsValuesBuilder withId(Long value) {
        this.values.put("_id", value);
        return this;
    }

    public TripsValuesBuilder withAddressEnd(String value) {
        this.values.put("addressEnd", value);
        return this;
    }

    public TripsValuesBuilder withAddressStart(String value) {
        this.values.put("addressStart", value);
        return this;
    }

    public TripsValuesBuilder withCityEnd(String value) {
        this.values.put("cityEnd", value);
        return this;
    }

    public TripsValuesBuilder withCityStart(String value) {
        this.values.put("cityStart", value);
        return this;
    }

    public TripsValuesBuilder withDistance(Float value) {
        this.values.put("distance", value);
        return this;
    }

    /**
     * exported and personal are stored as Integer values, so the caller chooses the numbers
     * written.
     */
    public TripsValuesBuilder withExported(Integer value) {
        this.values.put("exported", value);
        return this;
    }

    public TripsValuesBuilder withLabel(String value) {
        this.values.put("label", value);
        return this;
    }

    public TripsValuesBuilder withOdometerEnd(Integer value) {
        this.values.put("odometerEnd", value);
        return this;
    }

    public TripsValuesBuilder withOdometerStart(Integer value) {
        this.values.put("odometerStart", value);
        return this;
    }

    public TripsValuesBuilder withPersonal(Integer value) {
        this.values.put("personal", value);
        return this;
    }

    public TripsValuesBuilder withReason(String value) {
        this.values.put("reason", value);
        return this;
    }

    /**
     * Timestamps go in as Long and odometer readings as Integer; nothing here checks the start
     * values against the end values.
     */
    public TripsValuesBuilder withTimestampEnd(Long value) {
        this.values.put("timestampEnd", value);
        return this;
    }

    public TripsValuesBuilder withTimestampStart(Long value) {
        this.values.put("timestampStart", value);
        return this;
    }

    /**
     * The vehicle id is kept as a String, unlike the numeric _id of the trip itself.
     */
    public TripsValuesBuilder withVehicleId(String value) {
        this.values.put("vehicleId", value);
        return this;
    }

    /**
     * No copy is made: the returned map is the one that later setter calls would keep changing.
     */
    public ContentValues build() {
        return this.values;
    }
}
