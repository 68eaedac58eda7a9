/*
 * Stateless helper that walks the address lines in index order and skips null and empty ones.
 */
package com.belvarix.pelnotro.utils;

import android.location.Address;

/**
 * Formats a geocoder address as one line: its address lines joined by ", ".
 */
public final class AddressFormatter {

    private AddressFormatter() {
    }

    public static String format(Address address) {
        StringBuilder builder = new StringBuilder();
        // getMaxAddressLineIndex is -1 when there are no lines, so the loop is skipped and the
        // result is empty. The lines "Main St 1", "" and "Oslo" give "Main St 1, Oslo".
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
            String line = address.getAddressLine(i);
            if (line == null || line.isEmpty()) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append(", ");
            }
            builder.append(line);
        }
        return builder.toString();
    }
}
