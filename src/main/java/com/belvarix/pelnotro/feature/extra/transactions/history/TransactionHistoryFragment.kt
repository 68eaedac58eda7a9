/*
 * Hosts the transaction history screen by building a TransactionHistoryView in code, giving it the
 * injected transaction and filter adapters, and handing the view, the view model and both item
 * factories to TransactionHistoryView.Binder, which connects them. Injection runs in onCreate, so
 * every lateinit field is set before onCreateView calls setUpView. Server errors from the view
 * model are shown by the host activity as a snackbar.
 */
package com.belvarix.pelnotro.feature.extra.transactions.history

import transactionfilters.FilterAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import transactionitems.TransactionItemsFactory
import transactionitems.TransactionsAdapter
import modules.TransactionHistoryModule
import modules.TransactionsModule
import com.dorronex.android.R
import com.belvarix.pelnotro.activities.BaseActivity
import com.belvarix.pelnotro.feature.extra.transactions.TransactionsFaceliftActivity
import com.belvarix.pelnotro.fragments.BaseFragment
import transactionhistory.FilterHistoryItemsFactory
import transactionhistory.TransactionHistoryView
import transactionhistory.TransactionHistoryViewModel
import javax.inject.Inject

class TransactionHistoryFragment : BaseFragment() {

    @Inject
    lateinit var transactionHistoryViewModel: TransactionHistoryViewModel

    @Inject
    lateinit var transactionsAdapter: TransactionsAdapter

    @Inject
    lateinit var filterAdapter: FilterAdapter

    @Inject
    lateinit var filterHistoryItemsFactory: FilterHistoryItemsFactory

    @Inject
    lateinit var transactionItemsFactory: TransactionItemsFactory

    private lateinit var transactionHistoryView: TransactionHistoryView

    /**
     * The adapters are set on the view before Binder.bind runs. The host must be a
     * TransactionsFaceliftActivity, or the cast in the last line throws ClassCastException.
     */
    private fun setUpView() {
        setHasOptionsMenu(true)
        transactionHistoryView = TransactionHistoryView(requireContext(), null).apply {
            setFilterAdapter(filterAdapter)
        }
        transactionHistoryView.setTransactionsAdapter(transactionsAdapter)

        observeServerErrors()
        TransactionHistoryView.Binder(
            this,
            transactionHistoryView,
            transactionHistoryViewModel,
            filterHistoryItemsFactory,
            transactionItemsFactory
        ).bind()

        (activity as TransactionsFaceliftActivity).setToolbarTitle(R.string.transactions_history)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // TransactionHistoryModule is plugged in through plus on the component built from
        // TransactionsModule, and both modules get this fragment. If this call were skipped, the
        // first lateinit read in setUpView would throw.
        getInjector().transactionsComponent(TransactionsModule(this)).plus(TransactionHistoryModule(this)).inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        setUpView()
        return transactionHistoryView
    }

    companion object {
        fun create(): TransactionHistoryFragment {
            return TransactionHistoryFragment()
        }
    }

    /**
     * The host must extend BaseActivity. The emitted value is ignored and only triggers the
     * snackbar check.
     */
    private fun observeServerErrors() {
        // Errors are tied to this fragment's view lifecycle
        transactionHistoryViewModel.serverErrors().observe(viewLifecycleOwner) {
            (activity as BaseActivity).showServerErrorSnackbarIfNecessary()
        }
    }
}
