/*
 * Wraps ExtraService for the agreement screens. refreshAgreements fetches the user data, takes its
 * agreements and pushes them into a BehaviorSubject that agreements() replays. refreshAgreement
 * reuses that reload to pick a single agreement. addAgreement and removeAgreementCode start a
 * background reload once the back end call completes, so subscribers of agreements() receive the
 * updated list.
 */
package data

import android.content.Context
import com.belvarix.pelnotro.api.extra.ExtraService
import com.belvarix.pelnotro.api.extra.createExtraService
import com.belvarix.pelnotro.api.extra.successBody
import com.belvarix.pelnotro.models.AddAgreementRequestModel
import com.belvarix.pelnotro.models.Agreement
import com.belvarix.pelnotro.models.AgreementDetails
import rx.Observable
import rx.subjects.BehaviorSubject
import javax.inject.Inject

/**
 * The member's agreements as the club's back end holds them: the list, one agreement's texts,
 * adding and removal; the last loaded list is kept and replayed.
 */
class DataManager(private val extraService: ExtraService) {

    @Inject
    constructor(context: Context) : this(createExtraService(context, ExtraService::class.java))

    private val agreementsSubject = BehaviorSubject.create<List<Agreement>>()

    /**
     * The last loaded agreements; a load starts with [refreshAgreements].
     */
    fun agreements(): Observable<List<Agreement>> = agreementsSubject.asObservable()

    /**
     * Nothing is fetched until the returned observable is subscribed, and only then is the subject
     * updated.
     */
    fun refreshAgreements(): Observable<List<Agreement>> =
        extraService.getUserData().map { it.successBody().agreements }.doOnNext { agreementsSubject.onNext(it) }

    /**
     * Reloads the agreements and emits the one with the given code (null when it is gone).
     */
    fun refreshAgreement(agreementCode: String?): Observable<Agreement?> =
        refreshAgreements().map { agreements -> agreements.firstOrNull { it.agreementCode == agreementCode } }

    fun fetchAgreementDetails(agreementCode: String?): Observable<AgreementDetails> =
        extraService.getAgreementCode(agreementCode ?: "").map { it.successBody() }

    /**
     * Adds the agreement of the request, then reloads the list so it shows it.
     */
    fun addAgreement(request: AddAgreementRequestModel): Observable<Void> =
        extraService.confirmAgreementAdding(request).doOnCompleted {
            // The reload runs in its own subscription with errors ignored, so a failed reload does
            // not fail the add. It starts only on completion, not when the add itself errors.
            refreshAgreements().subscribe({}, {})
        }

    /**
     * Removes the member's agreement, then reloads the list so it no longer shows it.
     */
    fun removeAgreementCode(): Observable<Void> =
        extraService.removeAgreement().doOnCompleted {
            // This is the same detached reload as after adding; the caller's observable covers
            // only the removal.
            refreshAgreements().subscribe({}, {})
        }
}
