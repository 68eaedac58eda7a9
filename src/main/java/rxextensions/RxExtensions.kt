package rxextensions

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import rxinterop.toV2Observable

/**
 * Turns an RxJava 1 stream into an RxJava 2 one that subscribes on the I/O scheduler; the caller
 * picks the thread it observes on.
 */
fun <T> rx.Observable<T>.applySchedulers(): Observable<T> =
    toV2Observable().subscribeOn(Schedulers.io())
