/*
 * Filter operator for streams of lists. Forwarding and backpressure come from FilterOperator, and
 * this class only defines which lists pass.
 */
package com.belvarix.pelnotro.utils;

import java.util.List;

/**
 * Operator that passes on only non-empty lists; null and empty lists are dropped, so a stream of
 * nothing but empty lists completes without an item.
 */
public class ListTransformer<T> extends FilterOperator<List<T>> {

    @Override
    protected boolean keep(List<T> list) {
        return list != null && !list.isEmpty();
    }
}
