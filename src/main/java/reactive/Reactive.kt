package reactive

import rx.Observable
import rx.schedulers.Schedulers
import rxinterop.toV1Observable
import schedulers.AppSchedulers

/**
 * Hands a back-end call to the RxJava 1 payment flows: it runs on the I/O scheduler and its result
 * is delivered on the UI thread.
 */
fun <T> io.reactivex.Observable<T>.subscribeDefault(): Observable<T> =
    toV1Observable().subscribeOn(Schedulers.io()).observeOn(AppSchedulers.mainThread())
