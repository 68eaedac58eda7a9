/*
 * An Observable that also carries a key, fixed at construction and returned unchanged by getKey.
 */
package rx.observables;

import rx.Observable;

public class GroupedObservable<K, T> extends Observable<T> {
    private final K key;

    protected GroupedObservable(K key, OnSubscribe<T> onSubscribe) {
        super(onSubscribe);
        this.key = key;
    }

    public K getKey() {
        return key;
    }
}
