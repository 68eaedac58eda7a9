@file:JvmName("RxInterop")

package rxinterop

import hu.akarnokd.rxjava.interop.RxJavaInterop
import io.reactivex.BackpressureStrategy

/**
 * Bridges between RxJava 1 (`rx`) and RxJava 2 (`io.reactivex`) streams, by RxJavaInterop. RxJava 2
 * observables become RxJava 1 observables with buffered backpressure.
 */

/** An RxJava 1 observable as an RxJava 2 observable. */
fun <T> rx.Observable<T>.toV2Observable(): io.reactivex.Observable<T> = RxJavaInterop.toV2Observable(this)

/** An RxJava 2 observable as an RxJava 1 observable. */
fun <T> io.reactivex.Observable<T>.toV1Observable(): rx.Observable<T> =
    RxJavaInterop.toV1Observable(this, BackpressureStrategy.BUFFER)

/** An RxJava 1 observable as an RxJava 2 observable. */
fun <T> rx.Observable<T>.toRxObservable(): io.reactivex.Observable<T> = toV2Observable()

/** An RxJava 1 observable as an RxJava 2 observable. */
fun <T> rx.Observable<T>.toObservable(): io.reactivex.Observable<T> = toV2Observable()

/** An RxJava 2 observable as an RxJava 1 observable. */
fun <T> io.reactivex.Observable<T>.toObservable(): rx.Observable<T> = toV1Observable()

/** An RxJava 2 single as an RxJava 1 single. */
fun <T> io.reactivex.Single<T>.toRxJava1(): rx.Single<T> = RxJavaInterop.toV1Single(this)
