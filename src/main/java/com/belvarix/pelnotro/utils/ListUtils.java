/*
 * Static null-safe checks. contains tests for null first, then relies on the list's own
 * equals-based lookup.
 */
package com.belvarix.pelnotro.utils;

import java.util.List;

/**
 * Null-safe list helpers.
 */
public final class ListUtils {

    private ListUtils() {
    }

    /**
     * Whether the list holds an item equal to the given one; a null list holds nothing.
     */
    public static <T> boolean contains(List<T> list, T item) {
        return list != null && list.contains(item);
    }
}
