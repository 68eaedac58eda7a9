/*
 * Shows one agreement's details. The Agreement passed in the arguments is given to
 * AgreementDescriptionModule to build the injected view model, and the view is wired through a
 * binder that observes the fragment lifecycle. While resumed, the fragment subscribes to
 * view-model streams for the title, removal success, terms and errors, and it acts on the hosting
 * AgreementActivity. These subscriptions are added in onResume and cleared in onPause, so they
 * live only while the fragment is resumed.
 */
package com.belvarix.pelnotro.feature.extra.agreement.description

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import com.belvarix.pelnotro.feature.extra.agreement.preview.AgreementActivity
import com.belvarix.pelnotro.fragments.BaseFragment
import com.belvarix.pelnotro.models.Agreement
import extensions.buildErrorDialog
import javax.inject.Inject
import modules.AgreementDescriptionModule
import rx.subscriptions.CompositeSubscription
import schedulers.AppSchedulers

class AgreementDescriptionFragment : BaseFragment() {

    private val subscriptions = CompositeSubscription()

    companion object {
        private const val AGREEMENT = "AGREEMENT"

        val TAG = AgreementDescriptionFragment::class.java.simpleName

        // Storing the agreement in the arguments bundle lets Android restore it when the fragment
        // is recreated, which plain fields would not survive.
        fun newInstance(agreement: Agreement) = AgreementDescriptionFragment().apply {
            this.arguments = Bundle().apply {
                putParcelable(AGREEMENT, agreement)
            }
        }
    }

    @Inject
    lateinit var viewModel: AgreementDescriptionViewModel

    private lateinit var viewBinder: AgreementDescriptionView.ViewBinder

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reads the agreement stored by newInstance, so the fragment must be created through that
        // factory.
        val agreement = requireArguments().getParcelable<Agreement>(AGREEMENT)
        // The agreement reaches the view model through the module rather than being set
        // afterwards, so it is there from the view model's construction.
        injector.agreementDescriptionComponent(AgreementDescriptionModule(agreement)).inject(this)
        lifecycle.addObserver(viewModel)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = AgreementDescriptionView(requireContext()).apply {
            viewBinder = AgreementDescriptionView.ViewBinder(this, viewModel)
            lifecycle.addObserver(viewBinder)
        }

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        lifecycle.removeObserver(viewBinder)
    }

    override fun onPause() {
        super.onPause()
        // clear() unsubscribes but leaves the composite usable, so the next onResume can add to it
        // again.
        subscriptions.clear()
    }

    override fun onResume() {
        super.onResume()
        // Each handler casts the activity to AgreementActivity, so the fragment only works inside
        // that host.
        subscriptions.addAll(
                viewModel.title.observeOn(AppSchedulers.mainThread()).subscribe {
                    (activity as AgreementActivity).setToolbarTitle(it)
                },
                viewModel.removeSucceeded.observeOn(AppSchedulers.mainThread()).subscribe {
                    (activity as AgreementActivity).finish()
                },
                viewModel.terms.subscribe { termsAndConditions ->
                    (activity as AgreementActivity).showTermsFragment(termsAndConditions)
                },
                viewModel.errors.observeOn(AppSchedulers.mainThread()).subscribe {
                    // An error can arrive once the fragment is no longer attached; the check keeps
                    // requireActivity from throwing in that case.
                    if (activity != null) {
                        val builder = AlertDialog.Builder(requireActivity())
                        buildErrorDialog(builder, it).show()
                    }
                })
    }
}
