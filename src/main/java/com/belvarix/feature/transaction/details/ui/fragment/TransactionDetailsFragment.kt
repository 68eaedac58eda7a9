/*
 * Shows the details of one car wash subscription transaction. Dependencies are injected in
 * onAttach, and the view model is built on first use in onCreateView. Each transaction the view
 * model emits is passed to bindTransaction, which formats the prices, looks up the payment method
 * label and fills the TransactionDetailsView. newInstance puts the transaction into the fragment
 * arguments as a parcelable.
 */
package com.belvarix.feature.transaction.details.ui.fragment

import aj.TransactionDetailsDependency
import aj.TransactionDetailsViewModel
import aj.TransactionDetailsViewModelFactory
import aj.TransactionPaymentMethodDictionary
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.belvarix.tools.analytics.AnalyticsLogger
import dj.TransactionParcels
import ej.TransactionProductNameProvider
import fj.CarWashSubscriptionTransaction
import java.math.BigDecimal
import java.text.NumberFormat
import java.util.Currency
import analytics.tagScreen
import injection.FragmentInjector
import javax.inject.Inject
import com.dorronex.android.R.string as ResourceStrings
import xi.TransactionDetailsView

class TransactionDetailsFragment : Fragment() {

    @Inject
    lateinit var transactionProductNameProvider: TransactionProductNameProvider

    @Inject
    lateinit var transactionPaymentMethodDictionary: TransactionPaymentMethodDictionary

    @Inject
    lateinit var transactionDetailsDependency: TransactionDetailsDependency

    @Inject
    lateinit var analyticsLogger: AnalyticsLogger

    private lateinit var view: TransactionDetailsView

    /**
     * Built on first access, which happens in onCreateView. The factory receives the fragment
     * itself, and ViewModelProvider keeps the same instance across configuration changes.
     */
    private val viewModel by lazy {
        ViewModelProvider(this, TransactionDetailsViewModelFactory(this)).get(TransactionDetailsViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        view = TransactionDetailsView(requireContext())

        // The observer is tied to viewLifecycleOwner, so it stops when the view is destroyed and
        // bindTransaction never writes to a view that is gone.
        viewModel.transaction.observe(viewLifecycleOwner, ::bindTransaction)

        return view
    }

    override fun onAttach(context: Context) {
        // Injection must come before tagScreen, because analyticsLogger is lateinit and reading it
        // earlier throws UninitializedPropertyAccessException.
        FragmentInjector.inject(this)
        analyticsLogger.tagScreen(this, "transactions details")
        super.onAttach(context)
    }

    private fun bindTransaction(transaction: CarWashSubscriptionTransaction) {
        // The formatted price is reused twice: as the sub-item value and inside the total text.
        val locale = formatPrice(transaction.price, transaction.currency)

        // This is null when the dictionary has no resource for the payment method, and then
        // setPaymentMethod receives null.
        val paymentMethodResource = transactionPaymentMethodDictionary.getResourceId(transaction.paymentMethod)?.let {
            getString(it)
        }

        view.apply {
            setLocation(transaction.location)
            setDate(transaction.date)
            setPaymentMethod(paymentMethodResource)
            setSubItemName(transactionProductNameProvider.provide(transaction))
            setSubItemValue(locale)
            setTotalValue(getString(ResourceStrings.transactionTotalValue, locale))
            // The text is the VAT label, one space, and the VAT amount formatted with the same
            // currency as the price.
            setTotalVatValue("${getString(ResourceStrings.transactionDetailsVat)} ${formatPrice(transaction.vatAmount, transaction.currency)}")
            setSeller(transaction.seller)
        }
    }

    /**
     * When a currency is given, a new currency formatter for the default locale shows the price in
     * that currency. When the currency is null, the plain BigDecimal text is returned, so 9.90
     * becomes "9.90".
     */
    private fun formatPrice(price: BigDecimal, currency: Currency?): String {
        return currency?.let {
            NumberFormat.getCurrencyInstance().apply {
                setCurrency(currency)
            }.format(price)
        } ?: price.toString()
    }

    companion object {
        fun newInstance(carWashSubscriptionHistoryTransaction: CarWashSubscriptionTransaction): TransactionDetailsFragment {
            return TransactionDetailsFragment().apply {
                arguments = Bundle().apply {
                    // The transaction is stored under "TRANSACTION_KEY" as the parcelable made by
                    // TransactionParcels.
                    putParcelable("TRANSACTION_KEY", TransactionParcels.toParcelable(carWashSubscriptionHistoryTransaction))
                }
            }
        }
    }
}
