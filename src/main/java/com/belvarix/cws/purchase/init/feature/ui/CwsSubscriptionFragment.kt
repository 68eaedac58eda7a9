/*
 * Hosts the loading step of the subscription flow. It observes a CwsSubscriptionViewModel and
 * forwards each result to the injected OnCwsInitListener, while showing a progress view or a
 * caller-chosen error layout. The layout id arrives through the arguments and is read in onAttach
 * before injection. The view model is created lazily on its first use in onCreateView, once the
 * repository has been injected. The fragment also acts as the Dagger injector host for its
 * children through androidInjector, and its retry button hands control back to the view model.
 */
package com.belvarix.cws.purchase.init.feature.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.belvarix.feature.cws.subscription.domain.model.ActiveSubscriptionDetails
import com.dorronex.android.R
import cwsinit.CwsInitState
import cwsinit.CwsPlansWrapper
import cwsinit.CwsSubscriptionViewModel
import cwsinit.CwsSubscriptionViewModelFactory
import cwsinit.OnCwsInitListener
import dagger.android.DispatchingAndroidInjector
import errorhandling.GlobalUIErrorHandler
import errorhandling.GlobalUIErrorHandlerFactory
import injection.FragmentInjector
import dagger.android.HasAndroidInjector
import javax.inject.Inject
import subscription.CwsUserSubscriptionRepository
import subscriptionmodel.UserSubscription

internal class CwsSubscriptionFragment : Fragment(), HasAndroidInjector {

    companion object Factory {
        /**
         * Because of the default value, a call with no argument still stores a real id, so
         * obtainParams passes.
         */
        fun newInstance(
            @LayoutRes errorLayoutId: Int = R.layout.cws_error_default,
        ): CwsSubscriptionFragment =
            CwsSubscriptionFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_ERROR_LAYOUT, errorLayoutId)
                }
            }
    }

    @Inject
    lateinit var androidInjector: DispatchingAndroidInjector<Any>

    @Inject
    lateinit var cwsUserSubscriptionRepository: CwsUserSubscriptionRepository

    @Inject
    lateinit var onCwsInitListener: OnCwsInitListener

    @Inject
    lateinit var globalUIErrorHandlerFactory: GlobalUIErrorHandlerFactory

    /**
     * onAttach overwrites this, so the initial value only holds until attach.
     */
    private var errorLayoutId: Int = R.layout.cws_error_default

    /**
     * The view model is lazy so the factory is built after injection. Reading viewModel before
     * onAttach would touch an uninitialized lateinit repository and throw.
     */
    private val viewModel: CwsSubscriptionViewModel by lazy {
        ViewModelProvider(
            this,
            CwsSubscriptionViewModelFactory(cwsUserSubscriptionRepository, this)
        ).get(CwsSubscriptionViewModel::class.java)
    }

    override fun androidInjector(): DispatchingAndroidInjector<Any> {
        return androidInjector
    }

    override fun onAttach(context: Context) {
        obtainParams()
        FragmentInjector.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val layout = layoutInflater.inflate(R.layout.cws_subscription_fragment, container, false)
        val errorContainer = layout.findViewById<ViewGroup>(R.id.error_container)
        // The chosen error layout is attached inside error_container, so showing or hiding that
        // container covers whatever layout the caller passed.
        layoutInflater.inflate(errorLayoutId, errorContainer, true)
        val progress = layout.findViewById<View>(R.id.progress)
        val retry = layout.findViewById<Button>(R.id.retry)
        val errorHandler = globalUIErrorHandlerFactory.create(requireContext())

        retry.setOnClickListener { onRetryClick() }

        // The observers are bound to viewLifecycleOwner, so they stop when the view is destroyed
        // and are not duplicated when the view is recreated.
        viewModel.state.observe(viewLifecycleOwner) {
            applyErrorState(progress, errorContainer, errorHandler, it)
        }
        viewModel.initResult.observe(viewLifecycleOwner) { onInitResult(it) }
        viewModel.userSubscription.observe(viewLifecycleOwner) { onUserSubscriptionLoaded(it) }
        viewModel.activeSubscription.observe(viewLifecycleOwner) { onActiveSubscriptionLoaded(it) }

        return layout
    }

    private fun applyErrorState(
        progress: View,
        errorContainer: ViewGroup,
        errorHandler: GlobalUIErrorHandler,
        state: CwsInitState,
    ) {
        when (state) {
            CwsInitState.Idle -> {
                progress.visibility = View.GONE
                errorContainer.visibility = View.GONE
            }

            CwsInitState.Loading -> {
                progress.visibility = View.VISIBLE
                errorContainer.visibility = View.GONE
            }

            is CwsInitState.Error -> {
                // The handler receives the error before the container is shown. Idle and Loading
                // never call it.
                errorHandler.handle(state.error)
                progress.visibility = View.GONE
                errorContainer.visibility = View.VISIBLE
            }
        }
    }

    private fun obtainParams() {
        // -1 marks a missing entry. With no arguments or no ARG_ERROR_LAYOUT key, the chain yields
        // null and the exception is thrown.
        errorLayoutId = arguments?.getInt(ARG_ERROR_LAYOUT, -1)?.takeIf { it != -1 }
            ?: throw IllegalArgumentException("Missing errorLayoutId")
    }

    private fun onRetryClick() {
        viewModel.retry()
    }

    private fun onInitResult(cwsPlansWrapper: CwsPlansWrapper) {
        onCwsInitListener.onInit(cwsPlansWrapper)
    }

    private fun onUserSubscriptionLoaded(subscription: UserSubscription) {
        // The subscription is unpacked into program, card and status for the listener.
        onCwsInitListener.onUserSubscription(
            subscription.program,
            subscription.card,
            subscription.status
        )
    }

    private fun onActiveSubscriptionLoaded(subscriptionDetails: ActiveSubscriptionDetails) {
        onCwsInitListener.onActiveSubscription(subscriptionDetails)
    }
}

private const val ARG_ERROR_LAYOUT = "ARG_ERROR_LAYOUT"
