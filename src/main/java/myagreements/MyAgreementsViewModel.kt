/*
 * Keeps the agreements screen's state in Rx subjects. Each subscribe from the base view model
 * starts a refresh through the data manager, which drives the loading flag and the error stream.
 * The agreement list is read straight from the data manager's own stream, so it never passes
 * through these subjects. Taps come in through the two on-methods and go out on the matching click
 * observables.
 */
package myagreements

import com.belvarix.pelnotro.models.Agreement
import com.belvarix.pelnotro.viewmodels.BaseViewModel
import data.DataManager
import rx.Observable
import rx.subjects.BehaviorSubject
import rx.subjects.PublishSubject
import rx.subscriptions.CompositeSubscription
import javax.inject.Inject

/**
 * The member's agreements: loads them on each subscribe, and passes on taps on an agreement or on
 * the add button; a failed load is reported on [serverErrors].
 */
class MyAgreementsViewModel @Inject constructor(private val dataManager: DataManager) : BaseViewModel() {

    /**
     * Starts false, so a view that subscribes before any refresh sees no spinner; as a
     * BehaviorSubject it replays the latest flag to late subscribers.
     */
    private val loadingSubject = BehaviorSubject.create(false)
    private val serverErrorSubject = PublishSubject.create<Void>()
    private val agreementClickSubject = PublishSubject.create<Agreement>()
    private val addAgreementClickSubject = PublishSubject.create<Void>()

    override fun subscribeToDataStoreInternal(compositeSubscription: CompositeSubscription) {
        // Set before the refresh is subscribed, so the spinner covers the whole request.
        loadingSubject.onNext(true)
        compositeSubscription.add(
            dataManager.refreshAgreements().subscribe(
                { loadingSubject.onNext(false) },
                {
                    // Loading is cleared on failure too, or the spinner would stay on; the error
                    // event carries no details, only that the refresh failed.
                    loadingSubject.onNext(false)
                    serverErrorSubject.onNext(null)
                })
        )
    }

    fun agreements(): Observable<List<Agreement>> = dataManager.agreements()

    fun isLoading(): Observable<Boolean> = loadingSubject.asObservable()

    fun serverErrors(): Observable<Void> = serverErrorSubject.asObservable()

    fun agreementClicks(): Observable<Agreement> = agreementClickSubject.asObservable()

    fun addAgreementClicks(): Observable<Void> = addAgreementClickSubject.asObservable()

    fun onAgreementClicked(agreement: Agreement) {
        agreementClickSubject.onNext(agreement)
    }

    fun onAddAgreementClicked() {
        addAgreementClickSubject.onNext(null)
    }
}
