/*
 * Holds the typed agreement code and turns each submit into either a save or an error. updateCode
 * feeds a replaying code subject, and submit fires a submit subject. On each submit the latest
 * code is checked with StringUtils.isEmpty. A non-empty code goes through a save request to the
 * manager's submitAgreementCode. An empty one is published as an error for the fragment.
 */
package com.belvarix.pelnotro.feature.extra.agreement.add.add

import com.belvarix.pelnotro.feature.extra.agreement.add.base.BaseAddAgreementViewModel
import com.belvarix.pelnotro.utils.StringUtils
import com.belvarix.pelnotro.views.ErrorDisplayItem

import agreements.AgreementErrorFactory
import agreements.AgreementManager

import rx.Observable
import rx.subjects.BehaviorSubject
import rx.subjects.PublishSubject
import rx.subscriptions.CompositeSubscription

class AddAgreementViewModel(agreementManager: AgreementManager) : BaseAddAgreementViewModel(agreementManager) {

    /**
     * Replays the latest code, which lets each submit read it with take(1). Until updateCode first
     * runs, the subject holds nothing, so a submit's check waits for the first code.
     */
    private val agreementCodeSubject: BehaviorSubject<String> = BehaviorSubject.create()
    private val submitSubject: PublishSubject<Void> = PublishSubject.create()
    private val saveRequestSubject: PublishSubject<Void> = PublishSubject.create()
    private val emptyAgreementCode: PublishSubject<ErrorDisplayItem> = PublishSubject.create()
    private val agreementManager: AgreementManager = agreementManager

    override fun subscribeToDataStoreInternal(compositeSubscription: CompositeSubscription) {
        super.subscribeToDataStoreInternal(compositeSubscription)

        val codeEmptyStream = agreementCodeSubject.map { it }.map { StringUtils.isEmpty(it) }

        compositeSubscription.addAll(

                // If latest code input has code
                submitSubject.switchMap { codeEmptyStream.take(1) }
                        .filter { !it }
                        .subscribe { saveRequestSubject.onNext(null) },

                // Pass the latest code to the agreement manager
                saveRequestSubject.switchMap { agreementCodeSubject.take(1) }
                        .subscribe { agreementManager.submitAgreementCode(it) },

                // If latest code input is empty
                submitSubject.switchMap { codeEmptyStream.take(1) }
                        .filter { it }
                        .subscribe {emptyAgreementCode.onNext(AgreementErrorFactory.createEmptyCodeError())}
        )
    }

    fun submit() {
        submitSubject.onNext(null)
    }

    fun updateCode(code: String) {
        agreementCodeSubject.onNext(code)
    }


    val emptyAgreementCodeEvents: Observable<ErrorDisplayItem>
        get() = emptyAgreementCode.asObservable()

    fun getAgreementCodeStream(): Observable<String> = agreementCodeSubject.asObservable()

    fun loadAgreement(string: String) {
        agreementManager.updateTitle(string)
    }

}
