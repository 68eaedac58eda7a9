/*
 * Clicks pass through a PublishSubject, which keeps no events, so a click between stop and start
 * is lost.
 */
package j9

import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

/** The membership failure screen's state: each retry the user asks for, while started, runs [retry]. */
class MembershipFailureViewModel(private val retry: () -> Unit) {

    private val retries = PublishSubject.create<Unit>()

    private var subscription: Disposable? = null

    fun onRetryClicked() {
        retries.onNext(Unit)
    }

    fun start() {
        // Disposing first means that calling start twice still runs retry only once per click.
        subscription?.dispose()
        subscription = retries.subscribe { retry() }
    }

    fun stop() {
        subscription?.dispose()
    }
}
