/*
 * Each accept is a Unit pushed through a PublishSubject, so observers that subscribe later miss
 * earlier accepts.
 */
package tacevents

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * Carries the user's acceptance of the terms shown to them.
 */
class TacConsentSubject {

    private val subject = PublishSubject.create<Unit>()

    fun emit() = subject.onNext(Unit)

    fun observe(): Observable<Unit> = subject.hide()
}
