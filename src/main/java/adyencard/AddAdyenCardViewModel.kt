/*
 * Turns successful card-entry results from the activity's result helper into a LiveData signal,
 * and stops listening when the view model is cleared.
 */
package adyencard

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.priretia.payment.util.ActivityResultHelper
import rx.Subscription

/**
 * Keeps, across the add-card screen's recreation, the news that the provider saved the card: each
 * successful card-entry result becomes one [result].
 */
class AddAdyenCardViewModel(resultHelper: ActivityResultHelper) : ViewModel() {

    private val result = MutableLiveData<Unit>()

    /**
     * Subscribed once, at construction. Only REQUEST_CARD_ENTRY with RESULT_OK passes, and
     * setValue needs the main thread, which is where the controller emits it.
     */
    private val subscription: Subscription = resultHelper.resultObservable
        .filter { it.requestCode == AddAdyenCardController.REQUEST_CARD_ENTRY && it.resultCode == Activity.RESULT_OK }
        .subscribe { result.value = Unit }

    fun result(): LiveData<Unit> = result

    override fun onCleared() {
        subscription.unsubscribe()
    }
}
