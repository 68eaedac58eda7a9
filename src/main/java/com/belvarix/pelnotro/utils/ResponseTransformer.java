/*
 * RxJava 1 operator over Retrofit responses that lets at most one terminal event reach the
 * subscriber.
 */
package com.belvarix.pelnotro.utils;

import java.net.HttpURLConnection;

import retrofit2.HttpException;
import retrofit2.Response;
import rx.Observable;
import rx.Subscriber;

/**
 * Operator for ETag-cached calls: passes on successful responses, drops 304 Not Modified (the
 * stored data stays as it is) and turns any other status into an HttpException.
 */
public class ResponseTransformer<T> implements Observable.Operator<Response<T>, Response<T>> {

    @Override
    public Subscriber<? super Response<T>> call(Subscriber<? super Response<T>> child) {
        return new Subscriber<Response<T>>(child) {
            // Set once a terminal event has been sent, after which later items, errors and
            // completion are ignored.
            private boolean done;

            @Override
            public void onNext(Response<T> response) {
                if (done) {
                    return;
                }
                // isSuccessful means 200 to 299, so 304 falls to the next branch. The responses
                // 200, 304 and 500 give one item, one extra request and an HttpException.
                if (response.isSuccessful()) {
                    child.onNext(response);
                } else if (response.code() == HttpURLConnection.HTTP_NOT_MODIFIED) {
                    // Asks upstream for one more item in place of the dropped 304, so downstream
                    // demand is still met.
                    request(1);
                } else {
                    done = true;
                    child.onError(new HttpException(response));
                }
            }

            @Override
            public void onError(Throwable e) {
                if (!done) {
                    done = true;
                    child.onError(e);
                }
            }

            @Override
            public void onCompleted() {
                if (!done) {
                    done = true;
                    child.onCompleted();
                }
            }
        };
    }
}
