/*
 * Backed by a PublishSubject, so an observer only gets selections emitted after it subscribes.
 * observe returns a hidden view that cannot be cast back to emit.
 */
package tacevents

import cardsummary.CardSummary
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * Carries each change of which terms groups the user has ticked (every group with its state).
 */
class SelectionSubject {

    private val subject = PublishSubject.create<Map<CardSummary, Boolean>>()

    fun emit(selection: Map<CardSummary, Boolean>) = subject.onNext(selection)

    fun observe(): Observable<Map<CardSummary, Boolean>> = subject.hide()
}
