/*
 * Null check for FilterOperator, which replaces each dropped null with new demand from upstream.
 */
package com.belvarix.pelnotro.utils;

/**
 * Operator that drops the null items a location provider may emit and passes on the rest.
 */
public class LocationFilter<T> extends FilterOperator<T> {

    @Override
    protected boolean keep(T item) {
        return item != null;
    }
}
