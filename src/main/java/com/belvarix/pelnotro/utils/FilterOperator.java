/*
 * Base for RxJava 1 filter operators that keep backpressure intact. Subclasses only decide which
 * items pass, and this class forwards or drops them.
 */
package com.belvarix.pelnotro.utils;

import rx.Observable;
import rx.Subscriber;

/**
 * Operator that passes on the items that {@link #keep} accepts and drops the rest, asking upstream
 * for one more item in place of each dropped one.
 */
public abstract class FilterOperator<T> implements Observable.Operator<T, T> {

    protected abstract boolean keep(T item);

    @Override
    public Subscriber<? super T> call(Subscriber<? super T> child) {
        // Passing child shares its subscription, so unsubscribing downstream also unsubscribes
        // upstream.
        return new Subscriber<T>(child) {
            @Override
            public void onNext(T item) {
                if (keep(item)) {
                    child.onNext(item);
                } else {
                    // Makes up the demand of the dropped item. If the child asked for 3 and one is
                    // dropped, upstream is asked once more, so 3 items still arrive.
                    request(1);
                }
            }

            @Override
            public void onError(Throwable e) {
                child.onError(e);
            }

            @Override
            public void onCompleted() {
                child.onCompleted();
            }
        };
    }
}
