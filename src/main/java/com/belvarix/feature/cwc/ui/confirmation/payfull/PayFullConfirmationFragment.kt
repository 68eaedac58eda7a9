/*
 * Hosts a payment-method confirmation screen: dependencies are injected on attach, a
 * PayFullConfirmationView is built in code as the root, and once that view exists a view binder is
 * assembled from the injected collaborators. The binder and the view model are then handed to an
 * observer on the view's lifecycle, which binds and starts them when the view is created and
 * unbinds and stops them when it is destroyed. These steps must run in this order, since each one
 * reads what the previous step filled.
 */
package com.belvarix.feature.cwc.ui.confirmation.payfull

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.belvarix.carwash.StatefulPaymentMethodViewModel
import javax.inject.Inject
import k6.PaymentMethodAmountFormatter
import k6.PaymentMethodDescriptionProvider
import paymentmethod.PaymentMethodTextProvider
import injection.FragmentInjector
import ud.OnPaymentKeyChangedListener
import ud.OnPaymentMethodsChangedNotifier
import ud.PayFullConfirmationFragmentViewBinder
import ud.PayFullConfirmationView
import ud.PaymentMethodProceedDescriptionTextProviderFactory
import ud.PaymentMethodsUiDataMapper

class PayFullConfirmationFragment : Fragment() {

    companion object {

        /**
         * Builds a new instance with no arguments bundle.
         */
        fun create() = PayFullConfirmationFragment()
    }

    /**
     * FragmentInjector.inject fills every injected field in onAttach, and reading one before that
     * throws.
     */
    @Inject
    lateinit var paymentMethodViewModel: StatefulPaymentMethodViewModel

    @Inject
    lateinit var paymentMethodTextProvider: PaymentMethodTextProvider

    @Inject
    lateinit var paymentMethodProceedDescriptionTextProviderFactory: PaymentMethodProceedDescriptionTextProviderFactory

    @Inject
    lateinit var paymentMethodDescriptionProvider: PaymentMethodDescriptionProvider

    @Inject
    lateinit var paymentMethodAmountFormatter: PaymentMethodAmountFormatter

    @Inject
    lateinit var onPaymentMethodsChangedNotifier: OnPaymentMethodsChangedNotifier

    @Inject
    lateinit var onPaymentKeyChangedListener: OnPaymentKeyChangedListener

    @Inject
    lateinit var paymentMethodsUiDataMapper: PaymentMethodsUiDataMapper

    private lateinit var viewBinder: PayFullConfirmationFragmentViewBinder

    /**
     * Assigned in onCreateView and passed to the binder in onViewCreated.
     */
    private lateinit var payFullConfirmationView: PayFullConfirmationView

    override fun onAttach(context: Context) {
        // Injection comes before super.onAttach, so the fields are set before the base class's
        // attach work runs.
        FragmentInjector.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val context = requireContext()
        payFullConfirmationView = PayFullConfirmationView(context)
        return payFullConfirmationView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The factory's create() runs on each view creation, so a recreated view gets its own
        // description provider.
        viewBinder = PayFullConfirmationFragmentViewBinder(
            payFullConfirmationView,
            paymentMethodViewModel,
            paymentMethodTextProvider,
            paymentMethodProceedDescriptionTextProviderFactory.create(),
            onPaymentMethodsChangedNotifier,
            onPaymentKeyChangedListener,
            paymentMethodsUiDataMapper
        )
        // The observer follows the view's lifecycle, whose ON_CREATE comes once the view state is
        // restored, so a recreated view binds and starts anew.
        viewLifecycleOwner.lifecycle.addObserver(
            PayFullConfirmationLifecycleObserver(
                paymentMethodViewModel,
                viewBinder
            )
        )
    }
}
