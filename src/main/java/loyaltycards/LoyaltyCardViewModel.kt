/*
 * Exposes list state and cards as LiveData. load fetches the user's data and takes the payment
 * cards from it; remove unlinks one card, then reloads. Both share one request slot.
 */
package loyaltycards

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.belvarix.pelnotro.api.extra.ExtraService
import com.belvarix.pelnotro.models.PaymentCard
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/** The member's payment cards linked to the club: loads them from the profile and unlinks them. */
class LoyaltyCardViewModel(private val extraService: ExtraService) {

    private val listState = MutableLiveData<LoyaltyCardListState>()
    private val cards = MutableLiveData<List<PaymentCard>>()

    /**
     * Only one request runs at a time: starting a load or a removal cancels the one in flight.
     */
    private var request: Subscription? = null

    fun listState(): LiveData<LoyaltyCardListState> = listState

    fun cardItems(): LiveData<List<PaymentCard>> = cards

    fun load() {
        request?.unsubscribe()
        listState.value = LoyaltyCardListState.Loading
        request = extraService.getUserData()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                val user = response.body()
                // A failed HTTP status or an empty body counts as a server error, and the cards
                // stay as they were.
                if (response.isSuccessful && user != null) {
                    // A profile with no card list shows as an empty list.
                    cards.value = user.paymentCards.orEmpty()
                    listState.value = LoyaltyCardListState.Loaded
                } else {
                    listState.value = LoyaltyCardListState.ServerError
                }
            }, { listState.value = LoyaltyCardListState.ServerError })
    }

    /** Unlinks [card] from the club, then loads the list again. */
    fun remove(card: PaymentCard) {
        request?.unsubscribe()
        listState.value = LoyaltyCardListState.Removing
        request = extraService.removePaymentCard(card.encryptedCardNumber)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({}, { listState.value = LoyaltyCardListState.RemoveError }, { load() })
    }

    fun clear() {
        request?.unsubscribe()
    }
}
