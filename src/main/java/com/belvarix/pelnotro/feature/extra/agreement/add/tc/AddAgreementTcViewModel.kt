/*
 * Keeps the terms text in a BehaviorSubject that is seeded once, at construction, from the
 * manager's current agreement, so any later subscriber gets that value at once. Accepting and
 * updating the terms both go straight to AgreementManager. updateTerms does not push a value into
 * the subject.
 */
package com.belvarix.pelnotro.feature.extra.agreement.add.tc

import com.belvarix.pelnotro.feature.extra.agreement.add.base.BaseAddAgreementViewModel
import agreements.AgreementManager
import rx.Observable
import rx.subjects.BehaviorSubject

class AddAgreementTcViewModel constructor(
        private val agreementManager: AgreementManager
) : BaseAddAgreementViewModel(agreementManager) {

    private val termsSubject = BehaviorSubject.create<String>()

    init {
        termsSubject.onNext(agreementManager.agreement.tc)
    }

    fun acceptAgreement() {
        agreementManager.accept()
    }

    fun observeTerms(): Observable<String> {
        return termsSubject.asObservable()
    }

    fun updateTerms(terms: String) {
        agreementManager.updateTerms(terms)
    }
}
