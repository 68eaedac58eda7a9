/*
 * Hosts the description step of the add-agreement flow. onCreate injects the view model through
 * the hosting AddAgreementActivity and registers it as a lifecycle observer. onCreateView builds
 * the view plus a binder that follows the same lifecycle. The base fragment handles finish, back
 * and error events from this same view model through getBaseViewModel.
 */
package com.belvarix.pelnotro.feature.extra.agreement.add.description

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.belvarix.pelnotro.feature.extra.agreement.add.AddAgreementActivity
import com.belvarix.pelnotro.feature.extra.agreement.add.base.BaseAddAgreementFragment
import javax.inject.Inject
import rx.subscriptions.CompositeSubscription

class AddAgreementDescriptionFragment : BaseAddAgreementFragment() {

    private val subscriptions = CompositeSubscription()

    @Inject
    lateinit var viewModel: AddAgreementDescriptionViewModel

    private lateinit var viewBinder: AddAgreementDescriptionView.ViewBinder

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This cast throws if the fragment is attached to any other activity type.
        val app = activity as AddAgreementActivity
        app.getAddAgreementInjector().inject(this)
        // Must come after inject: viewModel is lateinit, and reading it earlier throws.
        lifecycle.addObserver(requireViewModel())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = AddAgreementDescriptionView(requireContext())
        viewBinder = AddAgreementDescriptionView.ViewBinder(view, requireViewModel())
        // A new binder is registered for each created view and removed in onDestroyView, so a
        // recreated view does not leave an old binder observing.
        lifecycle.addObserver(viewBinder)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        lifecycle.removeObserver(viewBinder)
    }

    override fun onPause() {
        super.onPause()
        subscriptions.clear()
    }

    override fun onResume() {
        super.onResume()
        subscriptions.addAll()
    }

    /**
     * Narrows the base's return type; both accessors return the same injected instance.
     */
    override fun getBaseViewModel(): AddAgreementDescriptionViewModel = requireViewModel()

    fun requireViewModel() = viewModel

    companion object {
        val TAG = AddAgreementDescriptionFragment::class.java.simpleName

        /**
         * No arguments bundle is set; the fragment reads everything from its injected view model.
         */
        fun newInstance(): AddAgreementDescriptionFragment {
            val fragment =
                AddAgreementDescriptionFragment()

            return fragment
        }
    }
}
