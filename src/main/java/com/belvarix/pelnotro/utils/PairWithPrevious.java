/*
 * Reusable RxJava 1 transformer, applied with compose.
 */
package com.belvarix.pelnotro.utils;

import rx.Observable;

/**
 * Pairs each item with the one before it; the first item is paired with null.
 */
public class PairWithPrevious<T> implements Observable.Transformer<T, Pair<T, T>> {

    @Override
    public Observable<Pair<T, T>> call(Observable<T> source) {
        // scan emits its seed first, and skip drops it. The items a, b, c become (null, a), (a,
        // b), (b, c).
        return source.scan(new Pair<T, T>(null, null), (pair, item) -> new Pair<>(pair.second, item))
                .skip(1);
    }
}
