/*
 * Drives a purchase configuration screen where the user enters a registration number, picks a
 * station through a separate picker activity, ticks terms and conditions, then continues.
 * Dependencies are injected in onAttach, and the view model is built lazily from them. Once the
 * view is built, LiveData observers push view model state into the view's panes, fields and error
 * labels. User input goes the other way, from listeners back into the view model. The terms list
 * comes from an Rx stream that is subscribed in onResume and disposed in onPause, and the proxy
 * data the view model produces is handed to the result receiver along with the Parcelable stored
 * in the fragment arguments.
 */
package com.belvarix.cws.config.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.belvarix.tools.analytics.AnalyticsLogger
import com.belvarix.webview.WebViewActivity
import fc.AcceptingTacState
import fc.AcceptTermsAndConditionsErrorDictionary
import fc.CwsConfigResultReceiver
import fc.CwsConfigView
import fc.CwsConfigViewModel
import fc.CwsStationPickerResultMapper
import fc.InitialDataState
import com.dorronex.android.R
import fc.StationPicker
import fc.TacDialogPresenter
import fc.TermsItem
import fc.ViewBinder
import tac.MpTacRepository
import tac.TacDictionary
import tac.TacSupportChecker
import hc.AcceptableTermsAndConditions
import hc.CwsStationError
import hc.RegistrationNumberError
import hc.RegistrationNumberInput
import hc.RegistrationNumberInvalid
import hc.StationNotSelected
import subscription.CwsUserSubscriptionRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import analytics.AnalyticsTagHelper
import injection.FragmentInjector
import io.reactivex.disposables.Disposable
import javax.inject.Inject

class CwsConfigFragment : Fragment() {

    @Inject
    lateinit var cwsConfigResultReceiver: CwsConfigResultReceiver

    @Inject
    lateinit var stationPicker: StationPicker

    @Inject
    lateinit var cwsStationPickerResultMapper: CwsStationPickerResultMapper

    @Inject
    lateinit var mpTacRepository: MpTacRepository

    @Inject
    lateinit var isTacByTypeSupportedChecker: TacSupportChecker

    @Inject
    lateinit var tacDialogPresenter: TacDialogPresenter

    @Inject
    lateinit var acceptTermsAndConditionsErrorDictionary: AcceptTermsAndConditionsErrorDictionary

    @Inject
    lateinit var tacDictionary: TacDictionary

    @Inject
    lateinit var analyticsLogger: AnalyticsLogger

    @Inject
    lateinit var cwsUserSubscriptionRepository: CwsUserSubscriptionRepository

    private lateinit var view: CwsConfigView
    /**
     * Built on first access with ViewBinder as the ViewModelProvider factory. Because that factory
     * needs injected repositories, nothing may touch this before FragmentInjector.inject has run
     * in onAttach. ViewModelProvider returns the same instance for this fragment across
     * configuration changes.
     */
    private val viewModel: CwsConfigViewModel by lazy {
        ViewModelProvider(
            this, ViewBinder(
                this,
                mpTacRepository,
                isTacByTypeSupportedChecker,
                cwsUserSubscriptionRepository
            )
        ).get(CwsConfigViewModel::class.java)
    }
    /**
     * Holds the terms subscription between onResume and onPause. It is null until the first
     * resume.
     */
    private var resultSubscription: Disposable? = null

    override fun onAttach(context: Context) {
        // Injection runs before the analytics call because analyticsLogger is lateinit, and
        // reading it earlier would throw.
        FragmentInjector.inject(this)
        AnalyticsTagHelper.trackScreen(
            analyticsLogger,
            this,
            AnalyticsTagHelper.tagFor(this, "purchase configuration")
        )
        super.onAttach(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view is constructed in code rather than inflated, so inflater and container go
        // unused. It must be assigned before bindListeners and the observers below, since they all
        // dereference it.
        view = CwsConfigView(requireContext(), null)
        bindListeners()

        // Observers use viewLifecycleOwner so they are removed when the view is destroyed and are
        // not stacked when the view is recreated.
        viewModel.station.observe(viewLifecycleOwner) {
            view.stationInputField.setText(it.name)
            // A newly selected station clears any earlier "station not selected" error.
            view.stationInputLayout.error = null
        }

        viewModel.registrationError.observe(viewLifecycleOwner) {
            view.registrationNumberInputLayout.error = null
        }

        viewModel.tacState.observe(viewLifecycleOwner) { state ->
            updateTacProgress(state)
        }

        viewModel.proxyData.observe(viewLifecycleOwner) {
            // The second argument is null if the fragment was created without newInstance or with
            // a null proxyData.
            cwsConfigResultReceiver.onResult(
                it,
                arguments?.getParcelable(CWS_PROXY_DATA_KEY)
            )
        }

        viewModel.registrationErrors.observe(viewLifecycleOwner) { error ->
            showRegistrationError(error)
        }

        viewModel.stationErrors.observe(viewLifecycleOwner) { error ->
            showStationError(error)
        }

        viewModel.acceptTacRequests.observe(viewLifecycleOwner) { request ->
            tacDialogPresenter.show(acceptTermsAndConditionsErrorDictionary.errorFor(request))
        }

        viewModel.homeSiteRequired.observe(viewLifecycleOwner) { isRequired ->
            view.setHomeSiteRequired(isRequired)
        }

        viewModel.initialData.observe(viewLifecycleOwner) { state ->
            updateDataState(state)
        }

        return view
    }

    private fun updateDataState(state: InitialDataState) {
        // This when has no else branch, so any state other than these three leaves visibility
        // untouched. Failed is matched by type, while Loaded and Loading are matched by equality.
        when {
            state == InitialDataState.Loaded -> {
                view.dataPane.visibility = VISIBLE
                view.progressIndicatorPane.visibility = GONE
                view.errorPane.visibility = GONE
            }
            state is InitialDataState.Failed -> {
                view.dataPane.visibility = GONE
                view.progressIndicatorPane.visibility = GONE
                view.errorPane.visibility = VISIBLE
            }
            state == InitialDataState.Loading -> {
                view.dataPane.visibility = GONE
                view.progressIndicatorPane.visibility = VISIBLE
                view.errorPane.visibility = GONE
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result for the station request is used. A cancelled picker leaves the
        // current station unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_STATION) {
            viewModel.selectStation(cwsStationPickerResultMapper.map(data))
        }
    }

    private fun updateTacProgress(acceptingTacState: AcceptingTacState) {
        when {
            // Terms acceptance progress reuses the same progressIndicatorPane that updateDataState
            // toggles for initial loading.
            acceptingTacState == AcceptingTacState.InProgress -> view.progressIndicatorPane.visibility = VISIBLE
            acceptingTacState == AcceptingTacState.Idle || acceptingTacState is AcceptingTacState.Failed -> view.progressIndicatorPane.visibility =
                GONE
        }
    }

    private fun showStationError(cwsStationError: CwsStationError) {
        // Only StationNotSelected sets a message. Any other CwsStationError subtype shows nothing.
        when (cwsStationError) {
            is StationNotSelected -> view.stationInputLayout.error =
                getString(R.string.cwsConfig_invalidStationError)
        }
    }

    private fun showRegistrationError(error: RegistrationNumberError) {
        // Only RegistrationNumberInvalid produces a message. Other RegistrationNumberError
        // subtypes leave the layout as it is.
        when (error) {
            is RegistrationNumberInvalid -> view.registrationNumberInputLayout.error =
                getString(R.string.cwsConfig_invalidRegistrationError)
        }
    }

    override fun onPause() {
        // Disposing here stops terms updates from reaching the view while the fragment is not in
        // the foreground. onResume then creates a new subscription.
        resultSubscription?.dispose()
        super.onPause()
    }

    override fun onResume() {
        // observeOn moves emissions to the main thread, because setTermsItems touches views.
        resultSubscription = viewModel.termsAndConditions
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                view.setTermsItems(toTermsItems(it))
            }
        super.onResume()
    }

    private fun toTermsItems(list: List<AcceptableTermsAndConditions>): List<TermsItem> {
        // Each accepted-state entry becomes one row. The link opens the summary URL, and toggling
        // the checkbox reports the summary and its new checked value back to the view model.
        return list.map { tc ->
            TermsItem(
                title = tc.summary.title,
                name = tacDictionary.translate(tc.summary.tacType, tc.summary.tacVersion),
                isChecked = tc.accepted,
                onTermsLinkClicked = { openTermsUrl(tc.summary.url) },
                onCheckedChanged = { isChecked ->
                    viewModel.onTermsChecked(tc.summary, isChecked)
                }
            )
        }
    }

    private fun bindListeners() {
        view.registrationNumberInputField.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable) {}
            override fun beforeTextChanged(p0: CharSequence, p1: Int, p2: Int, p3: Int) {}
            // Every edit sends the whole current text, not just the changed range. For example,
            // typing "AB" sends "A" and then "AB".
            override fun onTextChanged(p0: CharSequence, p1: Int, p2: Int, p3: Int) {
                viewModel.onRegistrationNumberChanged(RegistrationNumberInput(p0.toString()))
            }
        })

        view.continueButton.setOnClickListener { viewModel.onContinue() }
        view.retryButton.setOnClickListener { viewModel.onRetry() }
        view.stationInputField.setOnClickListener {
            // The picker's answer comes back through onActivityResult under REQUEST_STATION.
            startActivityForResult(stationPicker.createIntent(), REQUEST_STATION)
        }
    }

    private fun openTermsUrl(tcContentUrl: String) {
        // The URL is parsed without validation and shown in WebViewActivity with the terms title.
        requireContext().startActivity(
            WebViewActivity.createUriIntent(
                requireContext(),
                R.string.cwsConfig_termsTitle,
                Uri.parse(tcContentUrl)
            )
        )
    }

    companion object {

        private const val CWS_PROXY_DATA_KEY = "CWS_PROXY_DATA_KEY"

        // Request code for the station picker screen
        private const val REQUEST_STATION = 1234

        /**
         * Both arguments may be null. The proxy data is read back in the proxyData observer, and
         * the analytics tag is stored in the same bundle via AnalyticsTagHelper.
         */
        fun newInstance(proxyData: Parcelable?, analyticsTag: String?): CwsConfigFragment {
            val bundle = Bundle().apply {
                putParcelable(CWS_PROXY_DATA_KEY, proxyData)
                AnalyticsTagHelper.putTag(this, analyticsTag)
            }

            return CwsConfigFragment().apply { arguments = bundle }
        }
    }
}
