/*
 * Keeps the latest access flag in a BehaviorSubject, so both one-off reads and subscribers see the
 * last value set.
 */
package com.belvarix.pelnotro.feature.extra

import rx.Observable
import rx.subjects.BehaviorSubject

class MemberContentAccess {

    private val accessAvailableSubject = BehaviorSubject.create<Boolean>()

    /**
     * Returns false until setAccessAvailable is first called.
     */
    fun isAccessAvailable(): Boolean = accessAvailableSubject.value ?: false

    fun observeAccessAvailable(): Observable<Boolean> = accessAvailableSubject

    fun setAccessAvailable(signedIn: Boolean) {
        accessAvailableSubject.onNext(signedIn)
    }
}
