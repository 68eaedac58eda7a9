package rxview

import android.view.View
import com.jakewharton.rxbinding.view.RxView
import rx.Observable

/**
 * The clicks on this view as a stream.
 */
fun View.clicks(): Observable<Void> = RxView.clicks(this)
