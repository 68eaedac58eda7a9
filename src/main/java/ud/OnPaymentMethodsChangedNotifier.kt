/*
 * Backed by a PublishSubject exposed as an Observable; observers only get changes notified after
 * they subscribe, and nothing is replayed.
 */
package ud

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import javax.inject.Inject

/**
 * Relays that the user's payment methods changed (a card was added), so the shown list reloads.
 */
class OnPaymentMethodsChangedNotifier @Inject constructor() {

    private val changes = PublishSubject.create<Unit>()
    val paymentMethodsChanged: Observable<Unit> = changes

    fun notifyPaymentMethodsChanged() = changes.onNext(Unit)
}
