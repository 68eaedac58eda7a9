/*
 * Builds the terms step's view from a layout holding a terms text and an accept control. Its
 * ViewBinder adds two links on top of the base binder's subscriptions: the view model's terms
 * stream drives the text, and accept taps go to the view model. All these subscriptions share the
 * one CompositeSubscription passed to bindInternal.
 */
package com.belvarix.pelnotro.feature.extra.agreement.add.tc

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.jakewharton.rxbinding.view.RxView
import com.dorronex.android.R
import com.belvarix.pelnotro.feature.extra.agreement.add.base.BaseAddAgreementView
import extensions.bindText
import rx.Subscription
import rx.subscriptions.CompositeSubscription

class AddAgreementTcView constructor(
    context: Context, attrs: AttributeSet? = null
) : BaseAddAgreementView(context, attrs) {

    private lateinit var termsAndConditions: TextView
    private lateinit var acceptAgreement: TextView

    override fun inflateLayout(context: Context) {
        // Inflates with this view as parent, so the findViewById lookups that follow resolve among
        // its children.
        LinearLayout.inflate(context, R.layout.view_extra_add_agreement_tc_view, this)
        termsAndConditions = findViewById(R.id.terms_and_conditions)
        acceptAgreement = findViewById(R.id.accept_agreement)
    }

    class ViewBinder(private val view: AddAgreementTcView, private val viewModel: AddAgreementTcViewModel) : BaseAddAgreementView.ViewBinder(view, viewModel) {

        override fun bindInternal(compositeSubscription: CompositeSubscription) {
            // Calling super first keeps the base step's bindings alongside the ones added here.
            super.bindInternal(compositeSubscription)
            with(compositeSubscription) {
                addAll(
                        viewModel.observeTerms().subscribe {
                            view.termsAndConditions.bindText(it)
                        },
                        RxView.clicks(view.acceptAgreement).subscribe {
                            viewModel.acceptAgreement()
                        },
                )
            }
        }
    }

}
