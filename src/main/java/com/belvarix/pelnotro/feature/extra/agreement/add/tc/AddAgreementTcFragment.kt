/*
 * Hosts the terms-and-conditions step of adding an agreement. In onCreate it injects its view
 * model through the hosting AddAgreementActivity's injector and registers that view model as a
 * lifecycle observer. It then builds an AddAgreementTcView whose binder also observes this
 * fragment's lifecycle. On each resume it hands the localized terms string to the view model.
 */
package com.belvarix.pelnotro.feature.extra.agreement.add.tc

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dorronex.android.R
import com.belvarix.pelnotro.feature.extra.agreement.add.AddAgreementActivity
import com.belvarix.pelnotro.feature.extra.agreement.add.base.BaseAddAgreementFragment
import javax.inject.Inject

class AddAgreementTcFragment : BaseAddAgreementFragment() {

    @Inject
    lateinit var viewModel: AddAgreementTcViewModel

    private lateinit var viewBinder: AddAgreementTcView.ViewBinder

    companion object {
        val TAG: String = AddAgreementTcFragment::class.java.simpleName

        fun newInstance() = AddAgreementTcFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (activity as AddAgreementActivity).getAddAgreementInjector().inject(this)
        lifecycle.addObserver(viewModel)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = AddAgreementTcView(requireContext()).apply {
            viewBinder = AddAgreementTcView.ViewBinder(this, viewModel)
            // The binder observes the fragment's lifecycle, not the view's, so onDestroyView
            // removes it to keep an old binder from outliving its view.
            lifecycle.addObserver(viewBinder)
        }

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        lifecycle.removeObserver(viewBinder)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the same resource string is sent again each time the fragment
        // returns to the foreground.
        viewModel.updateTerms(getString(R.string.extra_profile_terms_conditions))
    }

    override fun getBaseViewModel(): AddAgreementTcViewModel {
        return viewModel
    }
}
