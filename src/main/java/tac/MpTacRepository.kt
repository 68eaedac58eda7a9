/*
 * Turns MpTacService responses into streams of terms groups and keeps no state of its own. The
 * expected and accepted lookups each unwrap their response's group list. getPendingPaymentTac
 * combines the typed expected lookup with the typed accepted lookup to get the groups still to
 * accept. Acceptance goes back through the same service as a list of version ids.
 */
package tac

import cardsummary.CardSummary
import com.belvarix.feature.mp.tac.domain.model.PaymentTacType
import com.belvarix.feature.mp.tac.remote.api.MpTacService
import com.belvarix.feature.mp.tac.remote.model.AcceptTermsAndConditionsRequest
import com.belvarix.feature.mp.tac.remote.model.TacByTypeRequest
import com.belvarix.feature.mp.tac.remote.model.TermsAndConditionsGroupRemote
import io.reactivex.Completable
import io.reactivex.Single
import javax.inject.Inject

/**
 * Reads the required and accepted terms groups from the back end and accepts versions; a missing
 * group list reads as empty.
 */
class MpTacRepository @Inject constructor(private val service: MpTacService) {

    /**
     * Expected groups are looked up by provider selector and country; a response without a list
     * yields an empty list, not an error.
     */
    fun getExpectedTac(pspSelector: String, country: String): Single<List<TermsAndConditionsGroupRemote>> =
        service.getExpectedTac(pspSelector, country).map { it.tcGroups.orEmpty() }

    /**
     * The typed lookup sends the types and the country in one TacByTypeRequest; country defaults
     * to null, and getPendingPaymentTac passes none. Single.zip there emits only when both lookups
     * succeed, and either failure fails the result.
     */
    fun getByTypeExpectedTac(types: List<TacType>, country: String? = null): Single<List<TermsAndConditionsGroupRemote>> =
        service.getByTypeExpectedTac(TacByTypeRequest(types, country)).map { it.tcGroups.orEmpty() }

    fun getAcceptedTac(): Single<List<TermsAndConditionsGroupRemote>> =
        service.getAcceptedTac().map { it.acceptedTcGroups.orEmpty() }

    fun getByTypeAcceptedTac(): Single<List<TermsAndConditionsGroupRemote>> =
        service.getByTypeAcceptedTac().map { it.acceptedTcGroups.orEmpty() }

    /** The payment terms of the provider [pspSelector] that the back end expects and the user has not accepted. */
    fun getPendingPaymentTac(pspSelector: String): Single<List<CardSummary>> =
        Single.zip(getByTypeExpectedTac(listOf(PaymentTacType(pspSelector))), getByTypeAcceptedTac(), ::pendingTermsOf)

    fun acceptTac(tcVersionIds: List<String>): Completable =
        service.acceptTac(AcceptTermsAndConditionsRequest(tcVersionIds))
}
