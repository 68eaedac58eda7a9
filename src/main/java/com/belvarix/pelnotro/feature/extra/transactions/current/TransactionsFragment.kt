/*
 * Shows the current transactions list with a filter row and a toolbar entry that opens the history
 * screen. Injection in onCreate fills the view models, adapters and item factories. onCreateView
 * then builds TransactionsView, attaches both adapters and starts a presenter that ties the view
 * to the transactions and filter view models. Choosing history replaces main_layout in the parent
 * fragment manager and adds that change to the back stack, so back or up returns here. The
 * fragment casts its activity to TransactionsFaceliftActivity for the title and to BaseActivity
 * for server-error snackbars.
 */
package com.belvarix.pelnotro.feature.extra.transactions.current

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import transactionfilters.FilterAdapter
import transactionitems.TransactionItemsFactory
import transactionitems.TransactionsAdapter
import modules.TransactionsModule
import com.belvarix.pelnotro.activities.BaseActivity
import com.belvarix.pelnotro.feature.extra.transactions.TransactionsFaceliftActivity
import com.belvarix.pelnotro.feature.extra.transactions.history.TransactionHistoryFragment
import com.belvarix.pelnotro.fragments.BaseFragment
import com.dorronex.android.R
import drawabletint.DrawableTintUtils
import t9.FilterViewModel
import t9.TransactionsView
import t9.TransactionsViewModel
import u9.FilterTransactionsItemsFactory
import javax.inject.Inject

class TransactionsFragment : BaseFragment() {

    @Inject lateinit var transactionsViewModel: TransactionsViewModel
    @Inject lateinit var filterViewModel: FilterViewModel
    @Inject lateinit var transactionsAdapter: TransactionsAdapter
    @Inject lateinit var filterAdapter: FilterAdapter
    @Inject lateinit var filterTransactionsItemsFactory: FilterTransactionsItemsFactory
    @Inject lateinit var transactionItemsFactory: TransactionItemsFactory

    private lateinit var transactionsView: TransactionsView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before onCreateView, because setUpView reads every injected field.
        getInjector().transactionsComponent(TransactionsModule(this)).inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        setUpView()
        return transactionsView
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clearing first drops items already placed by the activity or other fragments, so only
        // this menu's items remain.
        menu.clear()
        inflater.inflate(R.menu.menu_transactions, menu)
        // Tints the history icon white; the safe calls skip this when the item or its icon is
        // missing.
        menu.findItem(R.id.transactionsHistory)?.icon?.let { DrawableTintUtils.tint(it, Color.WHITE) }

        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.transactionsHistory -> showHistory()
        }

        // Returns the superclass result even after handling history, so this fragment does not
        // itself report the selection as consumed.
        return super.onOptionsItemSelected(item)
    }

    private fun showHistory() {
        val fragment = TransactionHistoryFragment.create()
        // The back stack entry has no name, so it can only be popped in order, as back or the
        // activity's up arrow does.
        parentFragmentManager.beginTransaction().replace(R.id.main_layout, fragment).addToBackStack(null).commit()
    }

    private fun setUpView() {
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true)
        transactionsView = TransactionsView(requireContext(), null).apply {
            setFilterAdapter(filterAdapter)
            setTransactionsAdapter(transactionsAdapter)
        }
        observeServerErrors()
        val transactionsPresenter = TransactionsView.TransactionsPresenter(
            this,
            transactionsView,
            transactionsViewModel,
            filterTransactionsItemsFactory,
            transactionItemsFactory,
            filterViewModel
        )
        // The presenter is kept only in this local variable; the title is set afterward through
        // the host, so this fragment is usable only inside TransactionsFaceliftActivity.
        transactionsPresenter.start()
        (activity as TransactionsFaceliftActivity).setToolbarTitle(R.string.transactionsScreenTitle)
    }

    private fun observeServerErrors() {
        // Like the bonus screen, the observer ignores the error value and only asks the activity
        // whether a snackbar is needed.
        transactionsViewModel.serverErrors()
            .observe(
                { lifecycle },
                { (activity as BaseActivity).showServerErrorSnackbarIfNecessary() })
    }

    // False when hosted by any activity other than TransactionsFaceliftActivity
    fun hasSupportTiers(): Boolean {
        return (requireActivity() as? TransactionsFaceliftActivity)?.hasSupportTiers() ?: false
    }

    companion object {

        fun newInstance(): TransactionsFragment {
            return TransactionsFragment()
        }
    }
}
