package ht

import hu.akarnokd.rxjava.interop.RxJavaInterop
import rx.Observable

/** This RxJava 1 stream as an RxJava 2 observable, without the null items RxJava 2 does not allow. */
fun <T> Observable<T>.asSafeObservable(): io.reactivex.Observable<T & Any> =
    RxJavaInterop.toV2Observable(filter { it != null }.map { it!! })
