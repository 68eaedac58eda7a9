/*
 * Turns activity results pushed through emitResult into a stream that other code subscribes to.
 */
package com.priretia.payment.util

import android.content.Intent
import rx.Observable
import rx.subjects.PublishSubject

class ActivityResultHelper {
    /**
     * A PublishSubject reaches only current subscribers, so results emitted before subscribing are
     * not replayed.
     */
    private val resultSubject: PublishSubject<ActivityResultData> = PublishSubject.create()
    /**
     * asObservable hides the subject, so subscribers cannot emit results themselves.
     */
    val resultObservable: Observable<ActivityResultData> = resultSubject.asObservable()

    fun emitResult(requestCode: Int, resultCode: Int, data: Intent?) {
        resultSubject.onNext(ActivityResultData(requestCode, resultCode, data))
    }
}
