/*
 * RxJava 2 operator for lift, and one instance may serve several streams.
 */
package com.belvarix.pelnotro.utils

import android.os.SystemClock
import io.reactivex.ObservableOperator
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * Throttle-first operator whose window is shared by every stream lifted with the same instance: after
 * an item of any of them passes, items of all of them are dropped until the window has elapsed.
 */
class SharedThrottleFirst<T : Any>(private val windowMillis: Long = 1000L) : ObservableOperator<T, T> {

    /**
     * The value is kept on the operator rather than per subscriber, which is what shares the
     * window. It is null until the first item, so that item always passes.
     */
    private var lastEmission: Long? = null

    override fun apply(observer: Observer<in T>): Observer<in T> = object : Observer<T> {
        override fun onSubscribe(d: Disposable) = observer.onSubscribe(d)

        override fun onNext(t: T) {
            // elapsedRealtime is monotonic, so changing the wall clock does not move the window.
            // With a window of 1000, items at 5000, 5600 and 6000 ms go like this: the first and
            // last pass, and 5600 is dropped.
            val now = SystemClock.elapsedRealtime()
            val last = lastEmission
            if (last == null || now - last >= windowMillis) {
                lastEmission = now
                observer.onNext(t)
            }
        }

        override fun onError(e: Throwable) = observer.onError(e)

        override fun onComplete() = observer.onComplete()
    }
}
