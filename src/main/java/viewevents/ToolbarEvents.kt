/*
 * Wraps the toolbar's single navigation listener in an rx Observable that emits null for each tap.
 */
package viewevents

import androidx.appcompat.widget.Toolbar
import rx.Observable
import rx.android.MainThreadSubscription

/**
 * Toolbar events as streams.
 */
object ToolbarEvents {

    /**
     * Emits on each tap of the navigation icon; unsubscribing removes the listener.
     */
    fun navigationClicks(toolbar: Toolbar): Observable<Void> = Observable.unsafeCreate { subscriber ->
        toolbar.setNavigationOnClickListener {
            // Taps that arrive after unsubscribing are dropped.
            if (!subscriber.isUnsubscribed) subscriber.onNext(null)
        }
        // MainThreadSubscription runs onUnsubscribe on the main thread, so the listener is always
        // cleared there.
        subscriber.add(object : MainThreadSubscription() {
            override fun onUnsubscribe() {
                toolbar.setNavigationOnClickListener(null)
            }
        })
    }
}
