package ht

import rx.Observable
import schedulers.AppSchedulers

/** Delivers the stream's items on the main thread. */
fun <T> Observable<T>.observeOnMain(): Observable<T> = observeOn(AppSchedulers.mainThread())
