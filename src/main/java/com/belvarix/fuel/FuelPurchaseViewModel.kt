/*
 * Turns loss of member content access into a logout event. The init block subscribes to access
 * availability and keeps only false values. It sets the LiveEvent on the main thread, which
 * LiveData's value setter requires, and onCleared disposes the subscription.
 */
package com.belvarix.fuel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.belvarix.pelnotro.feature.extra.MemberContentAccess
import com.hadilq.liveevent.LiveEvent

import schedulers.UiSchedulers

import rxextensions.applySchedulers

import io.reactivex.disposables.CompositeDisposable

class FuelPurchaseViewModel(memberContentAccess: MemberContentAccess) : ViewModel() {

  private var compositeDisposable = CompositeDisposable()
  /**
   * LiveEvent does not replay a past logout to a newly attached observer.
   */
  private val unexpectedlyLoggedOutUserEvent = LiveEvent<Unit>()

  val unexpectedlyLoggedOutUserEvents: LiveData<Unit> = unexpectedlyLoggedOutUserEvent

  init {
    compositeDisposable.add(
      memberContentAccess.observeAccessAvailable()
        .applySchedulers()
        .observeOn(UiSchedulers.mainThread())
        .filter { !it }
        .subscribe {
          unexpectedlyLoggedOutUserEvent.value = Unit
        }
    )
  }

  override fun onCleared() {
    super.onCleared()
    compositeDisposable.dispose()
  }
}
