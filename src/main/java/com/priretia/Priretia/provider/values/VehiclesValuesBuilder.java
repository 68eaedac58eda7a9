/*
 * Fills one ContentValues with vehicle fields through chained setters and returns it from build;
 * unlike the other builders here, it has no setter for the _id key.
 */
package com.priretia.Priretia.provider.values;

import android.content.ContentValues;

public class VehiclesValuesBuilder {
    ContentValues values;

    public VehiclesValuesBuilder() {
        values = new ContentValues();
    }

    public VehiclesValuesBuilder withLicensePlate(String value) {
        this.values.put("licensePlate", value);
        return this;
    }

    public VehiclesValuesBuilder withName(String value) {
        this.values.put("name", value);
        return this;
    }

    public VehiclesValuesBuilder withOdometerValue(Integer value) {
        this.values.put("odometerValue", value);
        return this;
    }

    /**
     * Returns the builder's own map rather than a copy.
     */
    public ContentValues build() {
        return this.values;
    }
}
