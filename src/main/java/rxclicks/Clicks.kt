package rxclicks

import android.view.View
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.Observable

/** The clicks on this view as an RxJava 2 stream. */
fun View.clicks(): Observable<Any> = RxView.clicks(this)
