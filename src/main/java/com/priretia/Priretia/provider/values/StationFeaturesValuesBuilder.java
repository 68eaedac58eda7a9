/*
 * Fluent builder for a ContentValues row with featureId and a Long stationId; each setter returns
 * the builder, a repeated call overwrites its column, and build returns the builder's own
 * instance.
 */
package com.priretia.Priretia.provider.values;

import android.content.ContentValues;

/**
 * Collects column values for one stationFeatures row, which links a station to one of its features.
 */
public class StationFeaturesValuesBuilder {
    ContentValues values;

    public StationFeaturesValuesBuilder() {
        values = new ContentValues();
    }

    public StationFeaturesValuesBuilder withFeatureId(Integer value) {
        this.values.put("featureId", value);
        return this;
    }

    public StationFeaturesValuesBuilder withStationId(Long value) {
        this.values.put("stationId", value);
        return this;
    }

    public ContentValues build() {
        return this.values;
    }
}
