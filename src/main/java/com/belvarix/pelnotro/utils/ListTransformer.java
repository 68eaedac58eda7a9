package com.belvarix.pelnotro.utils;

import java.util.List;

import rx.Observable;
import rx.Subscriber;

/**
 * Operator that passes on only non-empty lists; null and empty lists are dropped, so a stream of
 * nothing but empty lists completes without an item.
 */
public class ListTransformer<T> implements Observable.Operator<List<T>, List<T>> {

    @Override
    public Subscriber<? super List<T>> call(Subscriber<? super List<T>> child) {
        return new Subscriber<List<T>>(child) {
            @Override
            public void onNext(List<T> list) {
                if (list != null && !list.isEmpty()) {
                    child.onNext(list);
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
