/*
 * Fluent builder for a ContentValues row with featureGroupId and featureId columns; each setter
 * returns the builder, a repeated call overwrites its column, and build returns the builder's own
 * instance.
 */
package com.priretia.Priretia.provider.values;

import android.content.ContentValues;

/**
 * Collects column values for one featureGroupFeatures row, which links a feature group to one of
 * its features.
 */
public class FeatureGroupFeaturesValuesBuilder {
    ContentValues values;

    public FeatureGroupFeaturesValuesBuilder() {
        values = new ContentValues();
    }

    public FeatureGroupFeaturesValuesBuilder withFeatureGroupId(Integer value) {
        this.values.put("featureGroupId", value);
        return this;
    }

    public FeatureGroupFeaturesValuesBuilder withFeatureId(Integer value) {
        this.values.put("featureId", value);
        return this;
    }

    public ContentValues build() {
        return this.values;
    }
}
