/*
 * Passes car wash upselling events from the purchase flow to observers as LiveEvent streams, and
 * reports when member access is lost. Callers push a selected option, a finished purchase or an
 * error through the three matching methods. Each method sets its event on the calling thread,
 * which LiveData requires to be the main thread. The access subscription started in init is held
 * in compositeDisposable and ends in onCleared.
 */
package com.belvarix.carwash

import android.os.Parcelable
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.belvarix.pelnotro.feature.extra.MemberContentAccess
import com.belvarix.feature.cwc.domain.model.UpsellingOption
import com.belvarix.feature.cws.root.ProcessDataWrapper
import com.hadilq.liveevent.LiveEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import ht.observeSafely
import io.reactivex.disposables.CompositeDisposable

internal class CarWashPurchaseViewModel(
    memberContentAccess: MemberContentAccess
) : ViewModel() {

    private val _onUpsellingOptionSelected = LiveEvent<ProcessDataWrapper<UpsellingOption?>>()
    fun onUpsellingOptionSelected(): LiveData<ProcessDataWrapper<UpsellingOption?>> = _onUpsellingOptionSelected

    private val _onUpsellingPurchaseSuccess = LiveEvent<ProcessDataWrapper<String?>>()
    fun onUpsellingPurchaseSuccess(): LiveData<ProcessDataWrapper<String?>> = _onUpsellingPurchaseSuccess

    private val _onUpsellingPurchaseError = LiveEvent<Throwable?>()
    fun onUpsellingPurchaseError(): LiveData<Throwable?> = _onUpsellingPurchaseError

    private val unexpectedlyLoggedOutUserEvent = LiveEvent<Unit?>()
    val unexpectedlyLoggedOutUserEvents: LiveData<Unit?>
        get() = unexpectedlyLoggedOutUserEvent

    private var compositeDisposable = CompositeDisposable()

    init {
        // Emit an event whenever member access is lost
        compositeDisposable.add(
            memberContentAccess
                .observeAccessAvailable()
                .observeSafely()
                .observeOn(AndroidSchedulers.mainThread())
                .filter { !it }
                .subscribe {
                    // Only a false from the access stream reaches here, so regaining access emits
                    // nothing. observeOn moves delivery to the main thread first, since setting
                    // value elsewhere would throw.
                    unexpectedlyLoggedOutUserEvent.value = Unit
                }
        )
    }

    fun onUpsellingPurchased(proxyData: Parcelable, purchaseID: String) {
        // The wrapper pairs the purchase ID with the proxy data handed in, so observers get both
        // together.
        _onUpsellingPurchaseSuccess.value = ProcessDataWrapper(purchaseID, proxyData)
    }

    fun onUpsellingOptionSelected(selectedUpsellingOption: UpsellingOption?, proxyData: Parcelable?) {
        // A null selection or null proxy data is passed on unchanged.
        _onUpsellingOptionSelected.value = ProcessDataWrapper(selectedUpsellingOption, proxyData)
    }

    fun onUpsellingPurchaseError(error: Throwable) {
        _onUpsellingPurchaseError.value = error
    }

    override fun onCleared() {
        super.onCleared()
        // Disposing stops the access subscription, so it cannot fire the logout event after the
        // ViewModel is gone.
        compositeDisposable.dispose()
    }
}
