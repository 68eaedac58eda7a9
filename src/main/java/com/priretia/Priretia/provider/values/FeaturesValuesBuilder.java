/*
 * Fills one ContentValues for a feature record through chained with* setters, each putting its
 * value under one fixed key. A setter called twice keeps only the later value.
 */
package com.priretia.Priretia.provider.values;

import android.content.ContentValues;

public class FeaturesValuesBuilder {
    ContentValues values;

    public FeaturesValuesBuilder() {
        values = new ContentValues();
    }

    public FeaturesValuesBuilder withId(Integer value) {
        this.values.put("_id", value);
        return this;
    }

    public FeaturesValuesBuilder withDisplayText(String value) {
        this.values.put("displayText", value);
        return this;
    }

    public FeaturesValuesBuilder withImageName(String value) {
        this.values.put("imageName", value);
        return this;
    }

    public FeaturesValuesBuilder withLanguageCode(String value) {
        this.values.put("languageCode", value);
        return this;
    }

    /**
     * Hands back the same instance the setters write to, so it can still change after build.
     */
    public ContentValues build() {
        return this.values;
    }
}
