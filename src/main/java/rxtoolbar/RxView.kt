/*
 * Builds the toolbar's navigation taps as a cold RxJava 1 observable. Each subscription installs
 * its own listener and removes it on unsubscribe.
 */
package rxtoolbar

import androidx.appcompat.widget.Toolbar
import rx.Observable
import rx.android.MainThreadSubscription

/** Click streams of an AppCompat [Toolbar], in the style of RxBinding. */
object RxView {

    /**
     * Emits (a null Void) on every tap of the toolbar's navigation icon. Unsubscribing removes the
     * listener; only one stream can listen to a toolbar at a time.
     */
    @JvmStatic
    fun navigationClicks(toolbar: Toolbar): Observable<Void> = Observable.create { subscriber ->
        MainThreadSubscription.verifyMainThread()
        // Setting a listener replaces any earlier one, so a new subscriber takes the taps from the
        // old one.
        toolbar.setNavigationOnClickListener {
            // A tap after unsubscribing is not passed on.
            if (!subscriber.isUnsubscribed) subscriber.onNext(null)
        }
        // MainThreadSubscription runs onUnsubscribe on the main thread, where the listener must be
        // removed.
        subscriber.add(object : MainThreadSubscription() {
            override fun onUnsubscribe() {
                toolbar.setNavigationOnClickListener(null)
            }
        })
    }
}
