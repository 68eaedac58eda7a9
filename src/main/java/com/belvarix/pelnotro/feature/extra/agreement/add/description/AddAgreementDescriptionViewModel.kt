/*
 * Seeds the description step from the manager's current agreement when constructed. It pushes the
 * title back to the manager and stores the description in a BehaviorSubject, so later subscribers
 * receive it at once. submitAgreement delegates to the manager.
 */
package com.belvarix.pelnotro.feature.extra.agreement.add.description

import agreements.AgreementManager
import com.belvarix.pelnotro.feature.extra.agreement.add.base.BaseAddAgreementViewModel
import rx.Observable
import rx.subjects.BehaviorSubject

class AddAgreementDescriptionViewModel(
    private val agreementManager: AgreementManager,
) : BaseAddAgreementViewModel(
    agreementManager,
) {

    private val descriptionSubject: BehaviorSubject<String> = BehaviorSubject.create()

    init {
        agreementManager.setTitle(agreementManager.agreement.title)
        descriptionSubject.onNext(agreementManager.agreement.description)
    }

    fun submitAgreement() = agreementManager.submit()

    val description: Observable<String>
        get() = descriptionSubject.asObservable()
}
