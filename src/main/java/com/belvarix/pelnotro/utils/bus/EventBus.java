/*
 * One static subject that post feeds and observe exposes; observers get only events posted after
 * they subscribe.
 */
package com.belvarix.pelnotro.utils.bus;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * The app-wide event bus: any object posted reaches everyone observing at that moment.
 */
public final class EventBus {

    /**
     * Serialized so posts from different threads reach observers one at a time.
     */
    private static final Subject<Object, Object> BUS =
            new SerializedSubject<>(PublishSubject.create());

    private EventBus() {
    }

    public static void post(Object event) {
        BUS.onNext(event);
    }

    public static Observable<Object> observe() {
        return BUS.asObservable();
    }
}
