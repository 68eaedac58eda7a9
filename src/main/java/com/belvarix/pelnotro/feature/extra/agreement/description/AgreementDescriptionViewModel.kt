/*
 * Turns one Agreement into reactive state for a description screen. Title and remove-button
 * visibility are pushed from the agreement at construction. Details, loading flags, errors and
 * removal success come from three pipelines that subscribeToDataStoreInternal adds to the given
 * CompositeSubscription. The input methods only emit on subjects, and those pipelines turn the
 * signals into DataManager calls. A removal click first yields a confirmation dialog item; only
 * its OK action starts the actual remove call.
 */
package com.belvarix.pelnotro.feature.extra.agreement.description

import com.dorronex.android.R
import com.belvarix.pelnotro.models.Agreement
import com.belvarix.pelnotro.models.AgreementDetails
import com.belvarix.pelnotro.viewmodels.LifecycleViewModel
import com.belvarix.pelnotro.views.ErrorDisplayItem
import com.lanriria.rx.Result
import data.DataManager
import com.lanriria.rx.ErrorResult
import com.lanriria.rx.LoadingResult
import com.lanriria.rx.ResultSubscriber
import com.lanriria.rx.SuccessResult
import rx.Observable
import rx.subjects.BehaviorSubject
import rx.subjects.PublishSubject
import rx.subscriptions.CompositeSubscription

/**
 * ViewModel for agreement description. Shows the title, the description, the terms and allows removing the agreement.
 */
class AgreementDescriptionViewModel(private val agreement: Agreement, private val dataManager: DataManager) : LifecycleViewModel() {

    private val titleSubject = BehaviorSubject.create<String>()

    private val removeButtonVisibilitySubject = BehaviorSubject.create<Boolean>()
    val isRemoveButtonVisible: Observable<Boolean>
        get() = removeButtonVisibilitySubject.asObservable()

    private val detailsSubject = BehaviorSubject.create<AgreementDetails>()
    private val serverErrorSubject = PublishSubject.create<Void>()
    /**
     * A BehaviorSubject, so the latest load request is replayed to each new subscription and a
     * load requested before wiring still runs.
     */
    private val loadSubject = BehaviorSubject.create<Void>()
    private val termsClickSubject = PublishSubject.create<Void>()
    private val loadingSubject = BehaviorSubject.create<Boolean>()
    /**
     * True only while a remove call is in flight.
     */
    private val removingSubject = BehaviorSubject.create<Boolean>()

    /**
     * Filled from each fetched details: true when tc is neither null nor empty.
     */
    private val hasTermsSubject = BehaviorSubject.create<Boolean>()
    private val removeClickSubject = PublishSubject.create<Void>()
    private val confirmRemoveSubject = PublishSubject.create<Void>()
    private val removeSuccessSubject = PublishSubject.create<Void>()
    /**
     * Carries both the remove confirmation dialog and the remove failure dialog.
     */
    private val errorSubject = PublishSubject.create<ErrorDisplayItem>()

    private val hasTerms: Observable<Boolean>
    val terms: Observable<String>
    val description: Observable<String>
    val removeSucceeded: Observable<Void>
    val errors: Observable<ErrorDisplayItem>
    val isLoading: Observable<Boolean>
    val serverErrors: Observable<Void>
    val title: Observable<String>
    val isRemoving: Observable<Boolean>

    init {
        titleSubject.onNext(agreement.title)
        // The remove button is hidden for an agreement that is default for its business unit.
        removeButtonVisibilitySubject.onNext(!agreement.isDefaultForBU)
        // Emitted before any subscription exists; loadSubject keeps it until the load pipeline
        // subscribes.
        triggerLoad()

        hasTerms = hasTermsSubject.asObservable()
        // Emits only after a terms click. The switchMap stays on detailsSubject, so a click after
        // loading emits the current tc at once. A click before loading waits for details, and any
        // later details also re-emit tc without a new click.
        terms = termsClickSubject.switchMap { v ->
            detailsSubject.map { details ->
                details.tc
            }
        }
        // Emits for every successful load and replays the latest description to late subscribers.
        description = detailsSubject.map { details ->
            details.description
        }
        removeSucceeded = removeSuccessSubject.asObservable()
        errors = errorSubject.asObservable()
        isLoading = loadingSubject.asObservable()
        serverErrors = serverErrorSubject.asObservable()
        title = titleSubject.asObservable()
        isRemoving = removingSubject.asObservable()
    }

    fun getHasTerms(): Observable<Boolean> {
        return hasTerms
    }

    /**
     * Does not remove anything; it only triggers the confirmation dialog below.
     */
    fun onRemoveClicked() {
        removeClickSubject.onNext(null)
    }

    fun onTermsClicked() {
        termsClickSubject.onNext(null)
    }

    /**
     * Each call restarts the load pipeline. The switchMap drops any refresh or fetch still running
     * and emits LoadingResult again.
     */
    fun triggerLoad() {
        loadSubject.onNext(null)
    }

    override fun subscribeToDataStoreInternal(compositeSubscription: CompositeSubscription) {
        // All three pipelines live in the caller's composite, so clearing it stops removal and
        // loading alike.
        compositeSubscription.addAll(
            removeClickSubject.subscribe { v ->
                errorSubject.onNext(
                    ErrorDisplayItem(
                        R.string.extra_agreement_code_removing,
                        null,
                        R.string.extra_agreement_code_remove_confirmation_message,
                        null,
                        null,
                        R.string.button_ok,
                        { confirmRemoveSubject.onNext(null) },
                        R.string.button_cancel,
                        null,
                        null,
                        false
                    )
                )
            },

            confirmRemoveSubject.switchMap { v ->
                dataManager.removeAgreementCode().map<Result<Void>> { v -> SuccessResult(v) }
                    .onErrorReturn { e -> ErrorResult<Void>(Exception(e)) }
                    .startWith(LoadingResult<Void>())
            }
                .startWith(ResultSubscriber<Void>())
                .subscribe { result ->
                    removingSubject.onNext(result is LoadingResult)
                    // removingSubject follows whether the item is a LoadingResult, so it is true
                    // during the call and false after success or error.
                    if (result is SuccessResult) {
                        removeSuccessSubject.onNext(null)
                    } else if (result is ErrorResult) {
                        // Removal failure uses an OK-only dialog item, sent on the same errors
                        // stream as the confirmation.
                        errorSubject.onNext(
                            ErrorDisplayItem(
                                R.string.extra_agreement_code_removing,
                                null,
                                R.string.extra_agreement_code_remove_failed,
                                null,
                                null,
                                R.string.button_ok,
                                null,
                                0,
                                null,
                                null,
                                false
                            )
                        )
                    }
                },

            loadSubject.switchMap { v ->
                dataManager.refreshAgreement(agreement.agreementCode)
                    // Proceed to load the details even if this call fails.
                    .onErrorResumeNext(Observable.just(null))
                    .flatMap { v ->
                        dataManager.fetchAgreementDetails(agreement.agreementCode)
                            .doOnNext { details -> hasTermsSubject.onNext(!details.tc.isNullOrEmpty()) }
                            .map<Result<AgreementDetails>> { details -> SuccessResult(details) }
                            .onErrorReturn { e -> ErrorResult<AgreementDetails>(Exception(e)) }
                    }
                    .startWith(LoadingResult<AgreementDetails>())
            }
                .startWith(ResultSubscriber<AgreementDetails>())
                .subscribe { result ->
                    loadingSubject.onNext(result is LoadingResult)
                    // Success feeds detailsSubject, which drives description and terms;
                    // loadingSubject turns false for any non-loading item.
                    if (result is SuccessResult) {
                        detailsSubject.onNext(result.value())
                    } else if (result is ErrorResult) {
                        // Only a failed details fetch reaches here, because refresh failures are
                        // resumed and the fetch runs anyway.
                        serverErrorSubject.onNext(null)
                    }
                }
        )
    }

}
