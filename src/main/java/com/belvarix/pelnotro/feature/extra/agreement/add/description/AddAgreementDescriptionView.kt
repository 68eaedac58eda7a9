/*
 * Shows an agreement's description and a button that submits it, on top of the base view's loading
 * indicator. The binder extends the base binding. It renders each emitted description on the main
 * thread and forwards button clicks to the view model's submitAgreement.
 */
package com.belvarix.pelnotro.feature.extra.agreement.add.description

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import android.widget.TextView
import com.dorronex.android.R
import com.belvarix.pelnotro.feature.extra.agreement.add.base.BaseAddAgreementView
import extensions.applyText
import rx.subscriptions.CompositeSubscription
import rxview.clicks
import schedulers.AppSchedulers

/**
 * A custom view that allows creating a new agreement.
 */
class AddAgreementDescriptionView(
    context: Context,
    attrs: AttributeSet? = null,
) :
    BaseAddAgreementView(context, attrs) {

    private lateinit var description: TextView
    private lateinit var addAgreement: Button

    override fun inflateLayout(context: Context) {
        // Called from the base class init, so these lateinit fields are set before the base looks
        // up R.id.loading_indicator, which this layout must also contain.
        inflate(context, R.layout.view_extra_add_agreement_description_view, this)

        // UI
        description = findViewById(R.id.description)
        addAgreement = findViewById(R.id.add_agreement)
    }

    class ViewBinder(
        private val view: AddAgreementDescriptionView,
        private val viewModel: AddAgreementDescriptionViewModel,
    ) : BaseAddAgreementView.ViewBinder(view, viewModel) {

        override fun bindInternal(compositeSubscription: CompositeSubscription) {
            // Calling super keeps the loading-indicator subscription in the same composite, so it
            // is bound and unbound together with the ones below.
            super.bindInternal(compositeSubscription)
            compositeSubscription.addAll(
                viewModel.description.observeOn(AppSchedulers.mainThread())
                    .subscribe { description -> updateDescription(description) },
                view.addAgreement.clicks().subscribe { onAddAgreementClicked(it) },
            )
        }

        private fun updateDescription(description: String) {
            view.description.applyText(description)
        }

        private fun onAddAgreementClicked(v: Void?) = viewModel.submitAgreement()
    }
}
