/*
 * Reads the transaction once from the saved state and converts it for the details screen.
 */
package aj

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import dj.TransactionParcel
import dj.toCarWashSubscription
import fj.CarWashSubscriptionTransaction

/** The transaction the details screen shows, read from the screen's arguments (key "TRANSACTION_KEY"). */
class TransactionDetailsViewModel(handle: SavedStateHandle) : ViewModel() {

    /**
     * A missing argument makes requireNotNull throw while the view model is built, and the
     * LiveData is never changed afterwards.
     */
    val transaction: LiveData<CarWashSubscriptionTransaction> =
        MutableLiveData(requireNotNull(handle.get<TransactionParcel>(TRANSACTION_KEY)).toCarWashSubscription())

    companion object {
        const val TRANSACTION_KEY = "TRANSACTION_KEY"
    }
}
