/*
 * Displays and manages an active subscription. A presenter renders the subscription from the
 * arguments, and the view model's LiveData streams drive the loading indicator, payment method
 * container, terms dialog, error dialogs and the add-card flow. onAttach maps the argument and
 * injects dependencies. onCreateView finds the views, binds the presenter and registers the
 * observers. onActivityCreated attaches the binder that links the payment method presenter with
 * both view models. Every observer uses the view lifecycle owner, so a recreated view does not
 * stack duplicate observers.
 */
package com.belvarix.cws.manage.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.belvarix.carwash.StatefulPaymentMethodViewModel
import com.belvarix.feature.cws.subscribtion.view.ManageSubscriptionView
import com.belvarix.feature.cws.subscription.android.domain.ActiveSubscriptionDetailsParcelable
import com.belvarix.feature.cws.subscription.domain.model.ActiveSubscriptionDetails
import com.belvarix.tools.analytics.AnalyticsLogger
import com.belvarix.view.payment.method.chooser.StatefulPaymentMethodView

import tacconsent.TacConsentPresenter

import dateformat.ExpiryDateFormatter

import dialoglauncher.DialogLauncher

import analytics.FacebookAnalyticsLogger

import injection.FragmentInjector

import javax.inject.Inject

import manage.CwsManageViewBinder
import manage.CwsManageViewModel
import manage.CwsManageViewModelFactory
import manage.ManageSubscriptionPresenter

import onhold.DefaultOnHoldReasonMapper
import subscriptiondetails.StatusOnHoldReasonMapper as ResourceOnHoldReasonMapper

import payment.CwsManageUpdateCardSuccessListener
import payment.StatefulPaymentMethodPresenter
import payment.StopActionListener
import payment.UpdateCardErrorDialogPresenter

import paymentmethod.AddCardIntentProvider
import paymentmethod.ConfirmCardUseCase
import paymentmethod.PaymentMethodTextProvider
import paymentmethod.PaymentMethodTokenExtractor

import paymentview.ActivePaymentMethodViewConfigurator

import com.dorronex.android.R

import analytics.trackScreen

import stop.CwsStopSubscriptionActionPresenter
import stop.CwsStopSubscriptionSuccessListener
import stop.StopConfigurationErrorPresenter
import stop.StopError

import subscriptionmapper.ActiveSubscriptionDetailsMapper

import tac.TacDictionary
import tac.TacSupportChecker

import cardsummary.CardSummary

class CwsManageSubscriptionFragment : Fragment() {

    companion object {
        fun createFragment(subscription: ActiveSubscriptionDetailsParcelable): CwsManageSubscriptionFragment {
            return CwsManageSubscriptionFragment().apply {
                val bundle = Bundle().apply {
                    putParcelable("arg_subscription", subscription)
                }
                arguments = bundle
            }
        }
    }

    @Inject
    lateinit var paymentMethodViewModel: StatefulPaymentMethodViewModel

    @Inject
    lateinit var paymentMethodTextProvider: PaymentMethodTextProvider

    @Inject
    lateinit var cwsStopSubscriptionSuccessListener: CwsStopSubscriptionSuccessListener

    @Inject
    lateinit var addCardIntentProvider: AddCardIntentProvider

    @Inject
    lateinit var paymentMethodTokenExtractor: PaymentMethodTokenExtractor

    @Inject
    lateinit var confirmCardUseCase: ConfirmCardUseCase

    @Inject
    lateinit var cwsManageViewModelFactory: CwsManageViewModelFactory

    @Inject
    lateinit var cwsManageUpdateCardSuccessListener: CwsManageUpdateCardSuccessListener

    @Inject
    lateinit var updateCardErrorDialogPresenter: UpdateCardErrorDialogPresenter

    @Inject
    lateinit var stopConfigurationErrorPresenter: StopConfigurationErrorPresenter

    @Inject
    lateinit var subscriptionExpiryDateFormatter: ExpiryDateFormatter

    @Inject
    lateinit var activePaymentMethodViewConfigurator: ActivePaymentMethodViewConfigurator

    @Inject
    lateinit var cwsStopSubscriptionActionPresenter: CwsStopSubscriptionActionPresenter

    @Inject
    lateinit var nameResolver: TacDictionary

    @Inject
    lateinit var analyticsLogger: AnalyticsLogger

    @Inject
    lateinit var facebookAnalyticsLogger: FacebookAnalyticsLogger

    @Inject
    lateinit var cwsSupportRouter: TacSupportChecker

    private lateinit var activeSubscription: ActiveSubscriptionDetails

    private lateinit var loadingIndicator: View

    private lateinit var paymentMethodsContainer: ConstraintLayout

    private lateinit var paymentMethodView: StatefulPaymentMethodView

    /**
     * Scoped to this fragment through ViewModelProvider, so the same instance survives
     * configuration changes. It must not be read before injection sets the factory; its first use
     * is in onCreateView, after onAttach has injected.
     */
    private val cwsManageViewModel: CwsManageViewModel by lazy {
        ViewModelProvider(this, cwsManageViewModelFactory).get(CwsManageViewModel::class.java)
    }

    /**
     * Created on first use and kept for the fragment's life, so the listeners set in onCreateView
     * and the later update, progress and dismiss calls all reach the same dialog.
     */
    private val tacDialog: TacConsentPresenter by lazy {
        TacConsentPresenter(this, nameResolver)
    }

    /**
     * Reads cwsManageViewModel only when the stop action fires, so building this listener at
     * construction does not touch the lazy view model before injection.
     */
    private val stopActionListener: StopActionListener = object : StopActionListener {
        override fun onStopClicked() {
            cwsManageViewModel.stopSubscription()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // paymentMethodView is assigned in onCreateView, which runs before this callback, so the
        // lateinit is set here.
        val paymentMethodPresenter = StatefulPaymentMethodPresenter(paymentMethodView)
        // The view lifecycle is already at least CREATED at this point, so adding the observer
        // replays ON_CREATE at once and bind() runs inside the addObserver call.
        CwsManageViewBinder(
            paymentMethodPresenter = paymentMethodPresenter,
            cwsManageViewModel = cwsManageViewModel,
            paymentMethodViewModel = paymentMethodViewModel,
            paymentMethodTextProvider = paymentMethodTextProvider,
            confirmCardUseCase = confirmCardUseCase,
            paymentMethodTokenExtractor = paymentMethodTokenExtractor
        ).run {
            // The observer binds on create and unbinds and stops on destroy. Registering on the
            // view lifecycle ties the binding to the current view's life.
            viewLifecycleOwner.lifecycle.addObserver(CwsManageLifecycleObserver(paymentMethodViewModel, this))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 239 is the request code used when launching the add-card screen
        if (requestCode == 239 && resultCode == Activity.RESULT_OK) {
            paymentMethodViewModel.refreshPaymentMethods()
        }
        // Refreshes the subscription data only for this exact request and result code pair; any
        // other result for request 102 is ignored.
        if (requestCode == 102 &&
            resultCode == 100) {
            cwsManageViewModel.refresh()
        }
    }

    override fun onAttach(context: Context) {
        // Both steps must come before anything reads activeSubscription or an injected field;
        // trackScreen needs analyticsLogger, so injection has to precede it.
        obtainParams()
        FragmentInjector.inject(this)
        analyticsLogger.trackScreen(this, "manage subscription")
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        layoutInflater.inflate(R.layout.fragment_cws_manage_subscription, container, false).also {
            paymentMethodsContainer = it.findViewById(R.id.payment_methods_container)
            paymentMethodView = it.findViewById(R.id.payment_method_view)
            loadingIndicator = it.findViewById(R.id.loadingIndicator)

            val subscriptionView = it.findViewById<ManageSubscriptionView>(R.id.manageSubscriptionView)
            // Binds once per created view with the mapped subscription; the stop listener passed
            // here routes stop clicks to cwsManageViewModel.stopSubscription.
            ManageSubscriptionPresenter(
                subscriptionExpiryDateFormatter,
                activePaymentMethodViewConfigurator,
                analyticsLogger,
                DefaultOnHoldReasonMapper(),
                ResourceOnHoldReasonMapper(),
                facebookAnalyticsLogger
            ).bind(
                activeSubscription,
                cwsStopSubscriptionActionPresenter,
                stopActionListener,
                subscriptionView
            )
            with(cwsManageViewModel) {
                paymentMethodsVisibility().observe(
                    viewLifecycleOwner,
                    ::updateContainerVisibility
                )

                addCardEvent().observe(
                    viewLifecycleOwner,
                    { launchAddCardIntent() }
                )

                updateCardSuccessEvent().observe(
                    viewLifecycleOwner,
                    { notifyUpdateCardSuccess() }
                )

                updateCardErrorEvent().observe(
                    viewLifecycleOwner,
                    { showUpdateCardError() }
                )

                state().observe(
                    viewLifecycleOwner,
                    ::updateLoadingVisibility
                )

                stopEvent().observe(
                    viewLifecycleOwner,
                    ::handleStopError
                )

                stopConfigurationErrorEvent().observe(
                    viewLifecycleOwner,
                    { showStopConfigurationError() }
                )
            }
            paymentMethodsContainer.setOnClickListener {
                onPaymentMethodsClicked(it)
            }

            cwsManageViewModel.termsItems()
                .observe(
                    viewLifecycleOwner,
                    {
                        updateTacAccepts(it)
                    }
                )

            cwsManageViewModel.confirmationDialogEvent()
                .observe(
                    viewLifecycleOwner,
                    {
                        showConfirmationDialog()
                    }
                )

            cwsManageViewModel.termsResetEvent()
                .observe(
                    viewLifecycleOwner,
                    {
                        resetTacDialog()
                    }
                )

            cwsManageViewModel.termsProgress()
                .observe(
                    viewLifecycleOwner,
                    {
                        updateTacState(it)
                    }
                )

            cwsManageViewModel.paymentErrorEvent()
                .observe(
                    viewLifecycleOwner,
                    {
                        showPaymentErrorDialog()
                    }
                )

            tacDialog.setOnCancelListener(object : TacConsentPresenter.OnCancelListener {
                override fun onCancel() {
                    cwsManageViewModel.onTermsCancelled()
                }
            })

            tacDialog.setOnAcceptListener(object : TacConsentPresenter.OnAcceptListener {
                override fun onAccept(tacAccepts: Map<CardSummary, Boolean>) {
                    // Only entries mapped to true are sent, as a list of card ids; for example {A
                    // to true, B to false, C to true} becomes [A.id, C.id].
                    cwsManageViewModel
                        .acceptTerms(
                            tacAccepts.filterValues { it }
                                .keys.map { it.id }
                        )
                }

            })
        }

    /**
     * The emitted Int is assigned straight to View.visibility, so it must be one of the View
     * visibility constants such as View.VISIBLE or View.GONE.
     */
    private fun updateContainerVisibility(integer: Int) {
        paymentMethodsContainer.visibility = integer
    }

    private fun updateTacState(inProgress: Boolean) {
        tacDialog.setInProgress(inProgress)
    }

    private fun notifyUpdateCardSuccess() {
        cwsManageUpdateCardSuccessListener.onUpdateCardSuccess()
    }

    private fun showUpdateCardError() {
        updateCardErrorDialogPresenter.show()
    }

    /**
     * Forwards the data carried by each stopEvent emission to the stop success listener.
     */
    private fun handleStopError(stopError: StopError) {
        cwsStopSubscriptionSuccessListener.onSuccess(stopError.data)
    }

    private fun showStopConfigurationError() {
        stopConfigurationErrorPresenter.show()
    }

    private fun updateTacAccepts(list: List<CardSummary>) {
        tacDialog.update(list)
    }

    /**
     * Shows the same error title and message as showPaymentErrorDialog. The dialog is launched on
     * the activity's fragment manager rather than this fragment's child manager.
     */
    private fun showConfirmationDialog() {
        DialogLauncher(requireActivity().supportFragmentManager)
            .show(DialogLauncher.Config.create(titleRes = R.string.cws_manage_error_title, messageRes = R.string.cws_manage_error_message))
    }

    private fun resetTacDialog() {
        tacDialog.dismiss()
        // Starts the payment method view model again, pairing with the stop(true) call in
        // onPaymentMethodsClicked.
        paymentMethodViewModel.start()
    }

    private fun showPaymentErrorDialog() {
        DialogLauncher(requireActivity().supportFragmentManager)
            .show(DialogLauncher.Config.create(titleRes = R.string.cws_manage_error_title, messageRes = R.string.cws_manage_error_message))
    }

    /**
     * Started from the fragment, so the result returns to this fragment's onActivityResult under
     * request code 239, where RESULT_OK refreshes the payment methods.
     */
    private fun launchAddCardIntent() =
        requireActivity().also {
            startActivityForResult(
                addCardIntentProvider.createIntent(it),
                239
            )
        }

    /**
     * Loading, Updating and Stopping show the indicator; every other state hides it, so a new
     * State value stays hidden unless it is added here.
     */
    private fun updateLoadingVisibility(state: CwsManageViewModel.State) {
        loadingIndicator.isVisible = when (state) {
            CwsManageViewModel.State.Loading,
            CwsManageViewModel.State.Updating,
            CwsManageViewModel.State.Stopping -> true
            else -> false
        }
    }

    /**
     * Stops the payment method view model before starting the payment method change with false;
     * resetTacDialog later calls start() on it again.
     */
    private fun onPaymentMethodsClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        paymentMethodViewModel.stop(true)
        cwsManageViewModel.changePaymentMethod(false)
    }

    /**
     * Maps the parcelable argument set by createFragment into the domain model; a missing argument
     * throws, so the fragment must be created through createFragment.
     */
    private fun obtainParams() {
        activeSubscription = arguments?.getParcelable<ActiveSubscriptionDetailsParcelable>("arg_subscription")
            ?.let {
                ActiveSubscriptionDetailsMapper.map(it)
            } ?: throw IllegalArgumentException("Subscription cannot be null")
    }
}
