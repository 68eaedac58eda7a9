/*
 * Sends a make-default request for a saved card, tagged with the country code of the app's
 * business unit.
 */
package paymentmethod

import com.belvarix.feature.card.updater.remote.api.UpdateCardService
import com.belvarix.feature.card.updater.remote.model.MakeCardTokenDefaultRequest
import com.belvarix.feature.card.updater.remote.model.MakeCardTokenDefaultResponse
import com.belvarix.pelnotro.managers.AppManager
import io.reactivex.Single
import javax.inject.Inject

/** Makes a saved card the user's card at the back end, for the country the app serves; nothing is sent until subscribed. */
class ConfirmCardUseCase @Inject constructor(
    private val service: UpdateCardService,
    private val appManager: AppManager,
) {

    /**
     * Single.defer postpones the business-unit lookup until subscription; toBlocking().first()
     * then blocks the subscribing thread until that stream emits, and errors if it completes
     * without an item.
     */
    fun confirm(card: PaymentMethodToken): Single<MakeCardTokenDefaultResponse> = Single.defer {
        val country = appManager.getBusinessUnit().toBlocking().first().countryCode
        service.makeCardDefault(MakeCardTokenDefaultRequest(country, card.pspSelector, card.cardToken))
    }
}
