/*
 * Lifecycle-aware view model for the hosting activity. It holds no subscriptions of its own and
 * only passes through the agreement manager's reset call and its title, description-request and
 * tc-request streams.
 */
package com.belvarix.pelnotro.feature.extra.agreement.add

import com.belvarix.pelnotro.viewmodels.LifecycleViewModel

import agreements.AgreementManager

import rx.Observable
import rx.subscriptions.CompositeSubscription

class AddAgreementViewModel(
        private val agreementManager: AgreementManager
) : LifecycleViewModel() {

    override fun subscribeToDataStoreInternal(compositeSubscription: CompositeSubscription) {}

    fun reset() {
        agreementManager.reset()
    }

    fun observeAgreementSaved(): Observable<Void> = agreementManager.getDescriptionRequests()

    fun observeAgreementFailed(): Observable<Void> = agreementManager.getTcRequests()

    fun observeAgreementCode(): Observable<String> = agreementManager.getTitleUpdates()

}
