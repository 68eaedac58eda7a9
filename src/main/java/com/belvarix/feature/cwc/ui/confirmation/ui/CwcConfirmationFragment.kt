/*
 * Runs the subscription wash confirmation screen: it builds its own view, lets a lazily made
 * view-model drive it through four LiveData streams, and turns view-model events into child
 * screens, dialogs, card adding and a final confirmation callback. Subscription details flow from
 * the view-model into title, price, plan label and plate text. Events pick a pay-full or pay-less
 * child fragment, and their confirmed results go to the injected listener. Card adding returns
 * either through the activity result, which notifies payment method observers on success, or
 * through the consent launcher, whose result refreshes the view-model. Injection in onAttach must
 * come before any field or the view-model is touched.
 */
package com.belvarix.feature.cwc.ui.confirmation.ui

import ae.ErrorPresenter
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.belvarix.feature.cwc.domain.model.UpsellingOption
import com.belvarix.feature.cwc.ui.commons.ProgressConfig
import com.belvarix.feature.cwc.ui.confirmation.payfull.PayFullConfirmationFragment
import com.belvarix.feature.cwc.ui.confirmation.payless.PayLessConfirmationFragment
import com.belvarix.feature.cws.subscription.domain.model.ActiveSubscriptionDetails
import com.belvarix.tools.analytics.AnalyticsLogger
import dagger.android.DispatchingAndroidInjector
import tac.MpTacRepository
import tac.TacDictionary
import tac.TacSupportChecker
import cardsummary.CardSummary
import javax.inject.Inject
import paymentmethod.AddCardIntentProvider
import analytics.analyticsScreen
import analytics.putAnalyticsTag
import analytics.trackScreen
import dagger.android.HasAndroidInjector
import injection.FragmentInjector
import upselling.UpsellingType
import qi.ResultListener
import qi.TacConsentLauncher
import qi.TacConsentRequest
import com.dorronex.android.R.id as IdResources
import com.dorronex.android.R.string as StringResources
import ti.TacConsentDescriptor
import dialoglauncher.DialogLauncher
import dialoglauncher.DialogLauncher.DialogConfig
import yd.PayLessConfirmationResult
import cwcconfirmation.CwcConfirmationArgs
import yd.CwcConfirmationEvent
import yd.CwcConfirmationView
import yd.CwcConfirmationViewBinder
import yd.LoadingState
import yd.CwcConfirmationViewModel
import ud.OnPaymentMethodsChangedNotifier
import yd.PayFullConfirmationResult
import yd.ShouldAddCardVerifier
import yd.SubscriptionWithUpselling

internal class CwcConfirmationFragment : Fragment(), HasAndroidInjector {

    @Inject lateinit var androidInjector: DispatchingAndroidInjector<Any>
    @Inject lateinit var progressConfig: ProgressConfig
    @Inject lateinit var errorPresenter: ErrorPresenter
    @Inject lateinit var cwcConfirmationListener: CwcConfirmationListener
    @Inject lateinit var analyticsLogger: AnalyticsLogger
    @Inject lateinit var mpTacRepository: MpTacRepository
    @Inject lateinit var tacRepository: TacDictionary
    @Inject lateinit var onPaymentMethodsChangedNotifier: OnPaymentMethodsChangedNotifier
    @Inject lateinit var addCardIntentProvider: AddCardIntentProvider
    @Inject lateinit var tacConsentLauncher: TacConsentLauncher
    @Inject lateinit var shouldAddCardVerifier: ShouldAddCardVerifier
    @Inject lateinit var isTacByTypeSupportedChecker: TacSupportChecker

    /**
     * Created on first access, so that access must follow injection in onAttach, because the
     * factory reads three lateinit fields. Keyed to this fragment, so the provider hands back the
     * same instance while the fragment's store lives.
     */
    private val viewModel: CwcConfirmationViewModel by lazy {
        ViewModelProvider(
            this,
            CwcConfirmationViewModel.Factory(
                owner = this,
                mpTacRepository = mpTacRepository,
                shouldAddCardVerifier = shouldAddCardVerifier,
                isTacByTypeSupportedChecker = isTacByTypeSupportedChecker,
            ),
        )[CwcConfirmationViewModel::class.java]
    }
    /**
     * Assigned in onCreateView before the loading observer is registered, so
     * updateLoadingVisibility never reads it unset.
     */
    private lateinit var loadingIndicator: View
    private lateinit var viewBinder: CwcConfirmationViewBinder

    /**
     * Returns the same lazily created instance the fragment uses; calling it before injection
     * throws on the unset lateinit fields.
     */
    fun provideViewModel(): CwcConfirmationViewModel = viewModel

    override fun androidInjector(): DispatchingAndroidInjector<Any> {
        return androidInjector
    }

    override fun onAttach(context: Context) {
        // Injection runs first because trackScreen needs analyticsLogger, which is lateinit and
        // throws if read before it is set.
        FragmentInjector.inject(this)
        analyticsLogger.trackScreen(
            this,
            analyticsScreen("subscription wash confirm"),
        )
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in onCreate, before any event can reach addCard, and under the same key that
        // addCard launches with, so the consent result reaches resultListener.
        tacConsentLauncher.register(
            requestKey = CONFIRMATION_CARD_ADDING_REQUEST_CODE,
            owner = this,
            listener = resultListener,
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = CwcConfirmationView(requireContext())
        loadingIndicator = view.findViewById(IdResources.loadingIndicator)
        viewBinder = CwcConfirmationViewBinder(
            view = view,
            viewModel = viewModel,
        )

        // Bound to viewLifecycleOwner so observers stop when the view is destroyed and are not
        // stacked when the view is recreated.
        viewModel.events.observe(viewLifecycleOwner) { event -> handleConfirmationEvent(event) }
        viewModel.progressVisible.observe(viewLifecycleOwner) { progressVisible -> updateProgress(view, progressVisible) }
        viewModel.subscriptionDetails.observe(viewLifecycleOwner) { data -> bindSubscriptionDetails(view, data) }
        viewModel.loadingState.observe(viewLifecycleOwner) { loadingState -> updateLoadingVisibility(loadingState) }

        return view
    }

    override fun onResume() {
        super.onResume()
        // The binder works only between onResume and onPause; every attach here is paired with the
        // detach below.
        viewBinder.attach()
        progressConfig.setConsumeStep()
    }

    override fun onPause() {
        super.onPause()
        viewBinder.detach()
    }

    companion object Factory {

        private const val ARG_CWC_CONFIRMATION_BUNDLE = "arg_cwc_confirmation_bundle"
        /**
         * Shared by register in onCreate and launch in addCard; the two must match for the result
         * to arrive.
         */
        private const val CONFIRMATION_CARD_ADDING_REQUEST_CODE = "CONFIRMATION_CARD_ADDING_REQUEST_CODE"
        /**
         * Matched in onActivityResult to pick out the add-card activity's result.
         */
        private const val ADD_CARD_REQUEST_CODE = 235

        fun newInstance(
            bundle: CwcConfirmationArgs,
            analyticsTag: String?,
        ): CwcConfirmationFragment {
            return CwcConfirmationFragment().apply {
                arguments = Bundle().apply {
                    // Arguments are parceled under the private key, and the analytics tag is added
                    // to the same bundle.
                    putParcelable(ARG_CWC_CONFIRMATION_BUNDLE, bundle)
                    putAnalyticsTag(analyticsTag)
                }
            }
        }
    }

    /**
     * Article number is the upselling option's if one is chosen, else the subscription program;
     * with no option, for example, the program is sent. Only this path passes a payment key.
     */
    private fun handlePayFullConfirmation(payFullResult: PayFullConfirmationResult) {
        with(payFullResult) {
            cwcConfirmationListener.onCwcConfirmed(
                articleNo = upsellingOption?.articleNo ?: subscriptionDetails.program,
                siteId = siteId,
                stayInOutChoice = stayInOutChoice,
                selectedUpsellingOption = upsellingOption,
                paymentKey = paymentKey,
            )
        }
    }

    /**
     * Same article fallback as pay-full, but no payment key is passed, so the listener's default
     * of null applies.
     */
    private fun handlePayLessConfirmation(payLessResult: PayLessConfirmationResult) {
        with(payLessResult) {
            cwcConfirmationListener.onCwcConfirmed(
                articleNo = upsellingOption?.articleNo ?: subscriptionDetails.program,
                siteId = siteId,
                stayInOutChoice = stayInOutChoice,
                selectedUpsellingOption = upsellingOption,
            )
        }
    }

    /**
     * Object events trigger actions with no data; the is-cases unpack the carried data first.
     */
    private fun handleConfirmationEvent(event: CwcConfirmationEvent) {
        when (event) {
            CwcConfirmationEvent.AddCardRequested -> launchAddCard()
            CwcConfirmationEvent.ErrorShown -> errorPresenter.showError()
            CwcConfirmationEvent.ShowDialog -> showDialog()
            CwcConfirmationEvent.ShowPayFull -> showPayFullConfirmation()
            CwcConfirmationEvent.ShowPayLess -> showPayLessConfirmation()
            is CwcConfirmationEvent.TacsToAdd -> addCard(event.tacGroups)
            is CwcConfirmationEvent.PayFullConfirmed -> handlePayFullConfirmation(event.result)
            is CwcConfirmationEvent.PayLessConfirmed -> handlePayLessConfirmation(event.result)
        }
    }

    private fun bindSubscriptionDetails(
        view: CwcConfirmationView,
        data: SubscriptionWithUpselling,
    ) {
        // Title is the option's name or, with no option, the subscription name; price is null when
        // no option is chosen.
        val title = resolveArticleNo(data.subscriptionDetails, data.upsellingOption)
        val price = getStayInOutText(data.upsellingOption)
        val planLabel = getPlanLabel(data.upsellingOption)
        val platesNumber = getPlatesNumber(data.subscriptionDetails)
        view.bind(title, price, planLabel)
        view.setPlatesNumber(platesNumber)
    }

    private fun updateProgress(view: CwcConfirmationView, visible: Boolean) {
        view.setProgressVisible(visible)
    }

    private fun updateLoadingVisibility(loadingState: LoadingState) {
        // Only LoadingState.Shown shows the indicator; every other state hides it.
        loadingIndicator.isVisible = loadingState == LoadingState.Shown
    }

    private fun showPayFullConfirmation() {
        // replace removes whatever child sits in the container, so switching between pay-full and
        // pay-less leaves only one; the tag names it for later lookup.
        childFragmentManager.beginTransaction()
            .replace(IdResources.fragmentContainer, PayFullConfirmationFragment.create(), "PayFullConfirmationFragment")
            .commit()
    }

    private fun showPayLessConfirmation() {
        childFragmentManager.beginTransaction()
            .replace(IdResources.fragmentContainer, PayLessConfirmationFragment.create(), "PayLessConfirmationFragment")
            .commit()
    }

    private fun launchAddCard() {
        // Uses the older activity-result API; the answer comes back through onActivityResult under
        // ADD_CARD_REQUEST_CODE.
        startActivityForResult(
            addCardIntentProvider.createIntent(requireActivity()),
            ADD_CARD_REQUEST_CODE,
        )
    }

    private fun addCard(tacGroups: List<CardSummary>) {
        // Each card summary is wrapped in its own descriptor; an empty list still launches a
        // request with no items.
        tacConsentLauncher.launch(
            requestKey = CONFIRMATION_CARD_ADDING_REQUEST_CODE,
            request = TacConsentRequest(tacGroups.map { TacConsentDescriptor(it) }),
        )
    }

    private fun showDialog() {
        // Shown through the activity's fragment manager, so the dialog is owned by the activity
        // rather than by this fragment.
        DialogLauncher(requireActivity().supportFragmentManager).show(
            config = DialogConfig.create(
                title = StringResources.dialogTitle,
                message = StringResources.dialogMessage,
            ),
        )
    }

    private fun getUpsellingLabel(upsellingOption: UpsellingOption): String {
        return when (upsellingOption.type) {
            UpsellingType.OneTimeUpgrade -> requireContext().getString(StringResources.upsellingOptionOneTimeUpgrade)
            UpsellingType.Included -> requireContext().getString(StringResources.upsellingOptionIncluded)
        }
    }

    /**
     * With no option chosen the label reads as the current plan; otherwise it depends on the
     * option's type.
     */
    private fun getPlanLabel(selectedUpsellingOption: UpsellingOption?): String {
        return if (selectedUpsellingOption == null) {
            requireContext().getString(StringResources.currentPlan)
        } else {
            getUpsellingLabel(selectedUpsellingOption)
        }
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a matching request code with RESULT_OK notifies; cancelled or other results change
        // nothing.
        if (requestCode == ADD_CARD_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                onPaymentMethodsChangedNotifier.notifyPaymentMethodsChanged()
            }
        }
    }

    /**
     * Built during construction, so it exists before onCreate registers it. Any result under the
     * key refreshes the view-model, whatever the bundle holds, including null.
     */
    private val resultListener: ResultListener = object : ResultListener {
        override fun onFragmentResult(requestCode: String, data: Bundle?) {
            super.onFragmentResult(requestCode, data)
            viewModel.refresh()
        }
    }

    private fun resolveArticleNo(subscriptionDetails: ActiveSubscriptionDetails, selectedUpsellingOption: UpsellingOption?) = selectedUpsellingOption?.name ?: subscriptionDetails.name

    /**
     * Null when no option is chosen; otherwise the price's own toString text.
     */
    private fun getStayInOutText(selectedUpsellingOption: UpsellingOption?) = selectedUpsellingOption?.price?.toString()

    private fun getPlatesNumber(activeSubscriptionDetails: ActiveSubscriptionDetails) = activeSubscriptionDetails.registrationNumber

}
