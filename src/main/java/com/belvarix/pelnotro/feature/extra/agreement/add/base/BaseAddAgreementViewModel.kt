/*
 * Turns the agreement manager's submitted and results streams into UI signals. These are a loading
 * flag, a finish event on success, and error items or back navigation on failure. The subjects are
 * private and exposed only through asObservable, so consumers can read but not emit. Loading uses
 * a BehaviorSubject, so a late subscriber gets the latest flag at once. Finish, back and error use
 * PublishSubjects and reach only subscribers present at the time.
 */
package com.belvarix.pelnotro.feature.extra.agreement.add.base

import agreements.AgreementErrorFactory
import agreements.AgreementManager
import agreements.ExpiredSessionException
import agreements.OfflineException
import agreements.ServerErrorException
import com.belvarix.pelnotro.viewmodels.LifecycleViewModel
import com.belvarix.pelnotro.views.ErrorDisplayItem
import com.lanriria.rx.Result
import com.lanriria.rx.ErrorResult
import com.lanriria.rx.LoadingResult
import com.lanriria.rx.SuccessResult
import rx.Observable
import rx.subjects.BehaviorSubject
import rx.subjects.PublishSubject
import rx.subscriptions.CompositeSubscription

abstract class BaseAddAgreementViewModel(
    private val agreementManager: AgreementManager,
) : LifecycleViewModel() {

    private val backSubject: PublishSubject<Void> = PublishSubject.create()
    private val loadingSubject: BehaviorSubject<Boolean> = BehaviorSubject.create()

    private val finishSubject: PublishSubject<Void> = PublishSubject.create()
    private val errorSubject: PublishSubject<ErrorDisplayItem> = PublishSubject.create()

    private fun handleError(result: ErrorResult<Void>) {
        // Server errors are handed to the manager and emit nothing here. Each of the other three
        // branches pushes exactly one ErrorDisplayItem.
        when (val e = result.exception) {
            // Server has returned a specific error
            is ServerErrorException -> agreementManager.handleServerError(e.error)
            is OfflineException -> errorSubject.onNext(
                AgreementErrorFactory.createOfflineError {
                    // Action given to the offline error item: refresh the manager first, then
                    // request back navigation.
                    agreementManager.refresh()
                    backSubject.onNext(null)
                },
            )
            is ExpiredSessionException -> errorSubject.onNext(
                AgreementErrorFactory.createExpiredSessionError(
                    agreementManager,
                ),
            )
            // Something has gone wrong
            else -> errorSubject.onNext(
                AgreementErrorFactory.createGenericError(
                    agreementManager,
                ),
            )
        }
    }

    private fun handleResult(result: Result<Void>) {
        // Update loading
        loadingSubject.onNext(result is LoadingResult)

        when (result) {
            // Create has been successful, the fragment will leave
            is SuccessResult -> finishSubject.onNext(null)
            is ErrorResult -> handleError(result)
            else -> Unit
        }
    }

    override fun subscribeToDataStoreInternal(compositeSubscription: CompositeSubscription) {
        compositeSubscription.addAll(
            agreementManager.onSubmitted().subscribe {
                // Each submitted notification yields a submission error item, whatever its
                // payload.
                errorSubject.onNext(AgreementErrorFactory.createSubmissionError(agreementManager))
            },
            agreementManager.results().subscribe { handleResult(it) },
        )
    }

    val finishEvents: Observable<Void>
        get() = finishSubject.asObservable()

    val errors: Observable<ErrorDisplayItem>
        get() = errorSubject.asObservable()

    val backEvents: Observable<Void>
        get() = backSubject.asObservable()

    val loadingState: Observable<Boolean>
        get() = loadingSubject.asObservable()
}
