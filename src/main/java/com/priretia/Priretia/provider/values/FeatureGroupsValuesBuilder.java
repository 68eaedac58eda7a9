/*
 * Collects the fields of a feature group record in one ContentValues. Each chained with* call puts
 * its value under a fixed key and returns the builder, and build hands back that same map.
 */
package com.priretia.Priretia.provider.values;

import android.content.ContentValues;

public class FeatureGroupsValuesBuilder {
    ContentValues values;

    public FeatureGroupsValuesBuilder() {
        values = new ContentValues();
    }

    public FeatureGroupsValuesBuilder withId(Integer value) {
        this.values.put("_id", value);
        return this;
    }

    public FeatureGroupsValuesBuilder withCountryCode(String value) {
        this.values.put("countryCode", value);
        return this;
    }

    public FeatureGroupsValuesBuilder withTitle(String value) {
        this.values.put("title", value);
        return this;
    }

    public FeatureGroupsValuesBuilder withTypeName(String value) {
        this.values.put("typeName", value);
        return this;
    }

    /**
     * Returns the live map, not a copy, so with* calls made after build still change it.
     */
    public ContentValues build() {
        return this.values;
    }
}
