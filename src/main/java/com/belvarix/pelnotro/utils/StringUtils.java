/*
 * Static string helpers that count null as empty; capitalize and formatAddress skip empty parts by
 * isEmpty, and formatAddress assembles its text with join.
 */
package com.belvarix.pelnotro.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Null-safe string helpers.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /**
     * True for null and for a text of length 0.
     */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNullOrEmpty(CharSequence text) {
        return isEmpty(text);
    }

    /**
     * The text with its first letter in upper case, e.g. "monday" gives "Monday".
     */
    public static String capitalize(String text) {
        if (isEmpty(text)) {
            return text;
        }
        // Upper-cases only the first char, in the device's default locale, and keeps the rest as
        // it is.
        return text.substring(0, 1).toUpperCase(Locale.getDefault()) + text.substring(1);
    }

    /**
     * The items' string forms with the separator between them, e.g. "3,8,12".
     */
    public static String join(CharSequence separator, Iterable<?> items) {
        StringBuilder builder = new StringBuilder();
        // The separator goes before every item but the first: no items give an empty string, and a
        // null item is appended as the text null.
        boolean first = true;
        for (Object item : items) {
            if (!first) {
                builder.append(separator);
            }
            builder.append(item);
            first = false;
        }
        return builder.toString();
    }

    public static String join(CharSequence separator, Object[] items) {
        return join(separator, Arrays.asList(items));
    }

    /**
     * A one-line postal address, "street, zip city", leaving out the parts that are empty.
     */
    public static String formatAddress(String address, String zip, String city) {
        List<String> place = new ArrayList<>();
        if (!isEmpty(zip)) {
            place.add(zip);
        }
        if (!isEmpty(city)) {
            place.add(city);
        }
        // Zip and city join by a space, then street and place join by a comma: street A, zip 12,
        // city B gives A, 12 B, and an empty street gives 12 B.
        List<String> parts = new ArrayList<>();
        if (!isEmpty(address)) {
            parts.add(address);
        }
        if (!place.isEmpty()) {
            parts.add(join(" ", place));
        }
        return join(", ", parts);
    }
}
