/*
 * Code-entry screen and its binder to the view model. The view inflates an edit text and a submit
 * button. The ViewBinder sends each text change to the view model and writes the model's code
 * stream back into the field. It also merges button clicks with the keyboard Done action into one
 * stream that hides the keyboard and calls submit.
 */
package com.belvarix.pelnotro.feature.extra.agreement.add.add

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText

import com.dorronex.android.R
import com.belvarix.pelnotro.feature.extra.agreement.add.base.BaseAddAgreementView
import com.belvarix.pelnotro.utils.KeyboardUtils

import schedulers.AppSchedulers

import rx.Observable
import rx.subjects.PublishSubject
import rx.subscriptions.CompositeSubscription

import com.jakewharton.rxbinding.view.RxView

import com.jakewharton.rxbinding.widget.RxTextView

class AddAgreementView(context: Context, attrs: AttributeSet? = null) : BaseAddAgreementView(context, attrs) {

    private lateinit var codeEditText: EditText
    private lateinit var submitButton: Button

    override fun inflateLayout(context: Context) {
        View.inflate(context, R.layout.fragment_extra_add_agreement_code, this)

        codeEditText = findViewById(R.id.code_edit_text)
        submitButton = findViewById(R.id.submit_button)
    }

    /**
     * Writing only when the text differs stops a feedback loop and a jumping caret. Typing "AB"
     * sends "AB" to updateCode, and the code stream echoes "AB" back. The field already holds
     * "AB", so nothing is set.
     */
    fun setAgreementCode(code: String) {
        if (codeEditText.text.toString() != code) {
            codeEditText.setText(code)
            // Puts the caret after the last character, so further typing appends to the loaded
            // code.
            codeEditText.setSelection(codeEditText.text.length)
        }
    }

    fun getSubmitButtonClicks(): Observable<Void?> = RxView.clicks(submitButton)

    class ViewBinder(
            view: AddAgreementView,
            viewModel: AddAgreementViewModel
    ) : BaseAddAgreementView.ViewBinder(view, viewModel) {
        private val addAgreementView: AddAgreementView = view
        private val addAgreementViewModel: AddAgreementViewModel = viewModel
        private val submitSubject: PublishSubject<Void> = PublishSubject.create()

        init {
            val codeEditText = view.codeEditText
            // Done on the keyboard counts as a submit click. Returning false leaves the action
            // unconsumed, so the default editor handling still runs.
            codeEditText.setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submitSubject.onNext(null)
                }
                return@setOnEditorActionListener false
            }
        }

        override fun bindInternal(compositeSubscription: CompositeSubscription) {
            super.bindInternal(compositeSubscription)

            val codeEditText = addAgreementView.codeEditText

            compositeSubscription.addAll(

                    addAgreementViewModel.getAgreementCodeStream()
                            .distinctUntilChanged()
                            .observeOn(AppSchedulers.mainThread())
                            .subscribe(::onAgreementCodeChanged),

                    RxTextView.textChanges(codeEditText).subscribe(::onCodeTextChanged),

                    Observable.merge(addAgreementView.getSubmitButtonClicks(), submitSubject.asObservable())
                            .doOnNext(::hideKeyboard)
                            .observeOn(AppSchedulers.mainThread())
                            .subscribe(::onSubmitClicked))
        }

        private fun onAgreementCodeChanged(agreementCode: String) {
            addAgreementView.setAgreementCode(agreementCode)
        }

        private fun onCodeTextChanged(charSequence: CharSequence) {
            addAgreementViewModel.updateCode(charSequence.toString())
        }

        private fun hideKeyboard(aVoid: Void?) {
            KeyboardUtils.hideKeyboard(addAgreementView)
        }

        private fun onSubmitClicked(aVoid: Void?) {
            addAgreementViewModel.submit()
        }
    }
}
