/*
 * Fluent builder whose setters each put one column and return the builder itself.
 */
package content;

import android.content.ContentValues;

/**
 * Collects column values for one etagCache row (url, etag, label).
 */
public class ContentValuesBuilder {
    private final ContentValues values = new ContentValues();

    public ContentValuesBuilder url(String value) {
        values.put("url", value);
        return this;
    }

    public ContentValuesBuilder etag(String value) {
        values.put("etag", value);
        return this;
    }

    public ContentValuesBuilder label(String value) {
        values.put("label", value);
        return this;
    }

    /**
     * Returns the same ContentValues the builder keeps filling, not a copy, so later setter calls
     * change an object that was already built.
     */
    public ContentValues build() {
        return values;
    }
}
