/*
 * Holds one timestamp, takenAt, that every stream it is lifted into checks and sets through take.
 */
package com.belvarix.pelnotro.utils

import android.os.SystemClock
import rx.Observable
import rx.Subscriber

/**
 * One token shared by the streams it is lifted into (e.g. the click streams of a form's pickers):
 * an item passes only while the token is free, then the token is held for [holdMillis], so items of
 * any of those streams that come meanwhile (a second tap) are dropped.
 */
class TokenStorage @JvmOverloads constructor(private val holdMillis: Long = 500) : Observable.Operator<Any?, Any?> {

    private var takenAt: Long? = null

    /**
     * Synchronized so two streams on different threads can't both see the token free and pass at
     * once.
     */
    @Synchronized
    private fun take(): Boolean {
        val now = SystemClock.uptimeMillis()
        val last = takenAt
        // Dropped items leave takenAt alone: taken at 1000 with a 500 hold, an item at 1400 is
        // dropped and one at 1500 passes.
        if (last != null && now - last < holdMillis) return false
        takenAt = now
        return true
    }

    override fun call(child: Subscriber<in Any?>): Subscriber<in Any?> = object : Subscriber<Any?>(child) {
        override fun onNext(item: Any?) {
            if (take()) child.onNext(item)
        }

        override fun onError(e: Throwable) = child.onError(e)

        override fun onCompleted() = child.onCompleted()
    }
}
