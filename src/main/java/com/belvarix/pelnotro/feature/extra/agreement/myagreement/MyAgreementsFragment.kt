/*
 * Hosts the agreements list by building an AgreementsView and its binder over the injected
 * MyAgreementsViewModel. While resumed, it routes the view model's click and server-error streams
 * to navigation and a snackbar. Binding and every subscription start in onResume and end in
 * onPause, so they exist only while the fragment is resumed.
 */
package com.belvarix.pelnotro.feature.extra.agreement.myagreement

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import analytics.AnalyticsTracker
import com.belvarix.pelnotro.activities.BaseActivity
import com.belvarix.pelnotro.feature.extra.agreement.add.AddAgreementActivity
import com.belvarix.pelnotro.feature.extra.agreement.preview.AgreementActivity
import com.belvarix.pelnotro.fragments.BaseFragment
import com.belvarix.pelnotro.models.Agreement
import javax.inject.Inject
import myagreements.AgreementsView
import myagreements.MyAgreementsViewModel
import rx.subscriptions.CompositeSubscription
import schedulers.AppSchedulers

/**
 * Shows list of agreements
 */
class MyAgreementsFragment : BaseFragment() {

    @Inject
    lateinit var viewModel: MyAgreementsViewModel

    @Inject
    lateinit var viewModelFactory: AnalyticsTracker

    private lateinit var agreementsView: AgreementsView
    private lateinit var viewBinder: AgreementsView.AgreementsViewBinder
    /**
     * Owned by the fragment and reused across pause and resume cycles.
     */
    private val subscriptions = CompositeSubscription()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before onCreateView, because the binder there needs the injected viewModel.
        injector.injectMyAgreementsFragment(this)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        agreementsView = AgreementsView(requireContext(), null)
        // The binder is only created here; it does nothing until bind() runs in onResume.
        viewBinder = AgreementsView.AgreementsViewBinder(agreementsView, viewModel)
        return agreementsView
    }

    override fun onPause() {
        super.onPause()
        viewBinder.unbind()
        // clear() unsubscribes everything but leaves the composite usable, so the next onResume
        // can add to it again.
        subscriptions.clear()
    }

    override fun onResume() {
        super.onResume()
        viewBinder.bind()
        viewModel.subscribeToDataStore()

        // Server errors and agreement clicks are moved to the main thread before touching the
        // activity or starting screens.
        subscriptions.addAll(
            viewModel.serverErrors().observeOn(AppSchedulers.mainThread())
                .subscribe {
                    (activity as BaseActivity).showServerErrorSnackbarIfNecessary()
                },

            viewModel.agreementClicks().observeOn(AppSchedulers.mainThread()).subscribe { agreement: Agreement ->
                startActivity(
                    AgreementActivity.createIntent(requireContext(), agreement)
                )
            },

            viewModel.addAgreementClicks().subscribe {
                // Opens the add-agreement screen with no arguments.
                startActivity(
                    AddAgreementActivity.createIntent(requireContext())
                )
            }
        )
    }

}
