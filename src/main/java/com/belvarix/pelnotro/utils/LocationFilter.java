package com.belvarix.pelnotro.utils;

import rx.Observable;
import rx.Subscriber;

/**
 * Operator that drops the null items a location provider may emit and passes on the rest.
 */
public class LocationFilter<T> implements Observable.Operator<T, T> {

    @Override
    public Subscriber<? super T> call(Subscriber<? super T> child) {
        return new Subscriber<T>(child) {
            @Override
            public void onNext(T item) {
                if (item != null) {
                    child.onNext(item);
                } else {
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
