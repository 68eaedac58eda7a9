/*
 * The first subscriber connects to the source, and the last one to leave disconnects it.
 */
package transformers;

import rx.Observable;

/**
 * Transformer that shares one subscription to a location stream and replays its latest item to
 * every later subscriber.
 */
public class LocationBuffer<T> implements Observable.Transformer<T, T> {

    @Override
    public Observable<T> call(Observable<T> source) {
        return source.replay(1).refCount();
    }
}
