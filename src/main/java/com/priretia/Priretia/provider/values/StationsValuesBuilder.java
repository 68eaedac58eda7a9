/*
 * Builds the ContentValues for a station record: each with* method puts one value under a fixed
 * key and returns the builder so calls chain, and build returns the accumulated map. Only the keys
 * whose setters were called are present, so the map can hold a partial record.
 */
package com.priretia.Priretia.provider.values;

import android.content.ContentValues;

public class StationsValuesBuilder {
    /**
     * Created in the constructor and written by every setter; it is package-private, so code in
     * the same package can also reach it.
     */
    ContentValues values;

    public StationsValuesBuilder() {
        values = new ContentValues();
    }

    /**
     * The id is a Long here, while the feature and feature group builders take an Integer for the
     * same key.
     */
    public StationsValuesBuilder withId(Long value) {
        this.values.put("_id", value);
        return this;
    }

    public StationsValuesBuilder withAddr(String value) {
        this.values.put("addr", value);
        return this;
    }

    public StationsValuesBuilder withCity(String value) {
        this.values.put("city", value);
        return this;
    }

    public StationsValuesBuilder withCountryCode(String value) {
        this.values.put("countryCode", value);
        return this;
    }

    public StationsValuesBuilder withEmail(String value) {
        this.values.put("email", value);
        return this;
    }

    /**
     * Latitude and longitude are stored as Float values rather than strings.
     */
    public StationsValuesBuilder withLatitude(Float value) {
        this.values.put("latitude", value);
        return this;
    }

    public StationsValuesBuilder withLongitude(Float value) {
        this.values.put("longitude", value);
        return this;
    }

    public StationsValuesBuilder withName(String value) {
        this.values.put("name", value);
        return this;
    }

    public StationsValuesBuilder withOpenSaturdays(String value) {
        this.values.put("openSaturdays", value);
        return this;
    }

    public StationsValuesBuilder withOpenSundays(String value) {
        this.values.put("openSundays", value);
        return this;
    }

    public StationsValuesBuilder withOpenWeekdays(String value) {
        this.values.put("openWeekdays", value);
        return this;
    }

    public StationsValuesBuilder withPhone(String value) {
        this.values.put("phone", value);
        return this;
    }

    public StationsValuesBuilder withType(String value) {
        this.values.put("type", value);
        return this;
    }

    public StationsValuesBuilder withZip(String value) {
        this.values.put("zip", value);
        return this;
    }

    /**
     * Returns the shared map itself; reusing one builder for a second record carries over every
     * key set for the first.
     */
    public ContentValues build() {
        return this.values;
    }
}
