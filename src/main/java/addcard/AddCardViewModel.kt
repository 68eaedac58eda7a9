/*
 * Drives linking a loyalty card in two back-end calls: startCardAdding loads the card types, then
 * onCardTypeChosen asks for the provider page of the chosen type. Both run on the io scheduler and
 * post their result or error to LiveData on the main thread. The addingCard flag is set at the
 * start and cleared by a link, a cancel or a failure, and clear drops calls still in flight.
 */
package addcard

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.belvarix.pelnotro.api.extra.ExtraCardsService
import com.belvarix.pelnotro.models.AddCardRequestModel
import com.belvarix.pelnotro.models.LoyaltyCardTypeRequestModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Linking a new card to the club: fetches the card types the user can choose from, then the page
 * of the card provider where the chosen card is linked.
 */
class AddCardViewModel internal constructor(private val cardsService: ExtraCardsService) {

    private val addingCard = MutableLiveData(false)
    private val cardTypes = MutableLiveData<List<LoyaltyCardTypeRequestModel>>()
    private val addCardLinks = MutableLiveData<String>()
    private val errors = MutableLiveData<Throwable>()

    private val disposables = CompositeDisposable()

    fun isAddingCard(): LiveData<Boolean> = addingCard

    /** The card types to choose from, once [startCardAdding] fetched them. */
    fun cardTypes(): LiveData<List<LoyaltyCardTypeRequestModel>> = cardTypes

    /** The page where the chosen card is linked. */
    fun addCardLinks(): LiveData<String> = addCardLinks

    fun errors(): LiveData<Throwable> = errors

    fun startCardAdding() {
        // A start while adding is running is ignored, so repeated taps fetch the card types only
        // once.
        if (addingCard.value == true) return
        addingCard.value = true
        disposables.add(
            cardsService.getCardTypes()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ cardTypes.value = it }, ::onError)
        )
    }

    fun onCardTypeChosen(cardType: LoyaltyCardTypeRequestModel) {
        disposables.add(
            cardsService.getAddCardLink(AddCardRequestModel(cardType.cardName, SUCCESS_URI, FAILURE_URI))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The flag drops before the link is posted, so an observer of the link already
                    // sees adding as finished.
                    addingCard.value = false
                    addCardLinks.value = it.redirectUri
                }, ::onError)
        )
    }

    fun onCardAddingCancelled() {
        addingCard.value = false
    }

    fun clear() {
        // clear, unlike dispose, leaves the container open, so later calls can still be added to
        // it.
        disposables.clear()
    }

    private fun onError(error: Throwable) {
        addingCard.value = false
        errors.value = error
    }

    companion object {
        /** Where the card provider's page sends the user back to, after linking and after a failure. */
        const val SUCCESS_URI = "com.dorronex.android://loyaltycards/linked"
        const val FAILURE_URI = "com.dorronex.android://loyaltycards/failed"
    }
}
