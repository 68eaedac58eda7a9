/*
 * Lets subscribers that have no error handler use the converted stream.
 */
package ht

import logging.Logger
import rx.Observable

/**
 * This RxJava 1 stream as an RxJava 2 observable for observers that must not fail: null items are
 * dropped and an error ends the stream quietly after it is logged.
 */
fun <T> Observable<T>.observeSafely(): io.reactivex.Observable<T & Any> =
    asSafeObservable().onErrorResumeNext { error: Throwable ->
        Logger.instance.error(error)
        // Ending with an empty stream turns the error into a normal completion, so subscribers see
        // onComplete.
        io.reactivex.Observable.empty()
    }
