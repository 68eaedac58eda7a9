/*
 * Shows the list of transactions. The fragment injects the repository, the view items and the
 * logger in onAttach, and builds its view model lazily from the repository. onCreateView creates
 * the view and a binder that wires the context, the view lifecycle, the view model, the view and
 * the items together. The binder then receives the fragment's pause and resume calls.
 */
package com.belvarix.feature.transactions.overview.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.belvarix.tools.analytics.AnalyticsLogger
import ej.TransactionsOverviewRepository
import ij.TransactionsOverviewView
import ij.TransactionsOverviewViewBinder
import ij.TransactionsOverviewViewItems
import ij.TransactionsOverviewViewModel
import ij.TransactionsOverviewViewModelFactory
import analytics.tagScreen
import injection.FragmentInjector
import javax.inject.Inject

class TransactionsOverviewFragment : Fragment() {

    @Inject
    lateinit var repository: TransactionsOverviewRepository

    @Inject
    lateinit var transactionsOverviewViewItems: TransactionsOverviewViewItems

    /**
     * This is assigned in onCreateView, which always runs before onResume and onPause use it.
     */
    private lateinit var transactionsOverviewViewBinder: TransactionsOverviewViewBinder

    private lateinit var view: TransactionsOverviewView

    @Inject
    lateinit var analyticsLogger: AnalyticsLogger

    private val viewModel by lazy {
        // The first access is in onCreateView, after onAttach has injected the repository. Reading
        // viewModel before injection would throw, because repository is lateinit.
        ViewModelProvider(this, TransactionsOverviewViewModelFactory(repository, this))
            .get(TransactionsOverviewViewModel::class.java)
    }

    override fun onAttach(context: Context) {
        // Injection comes first because analyticsLogger is lateinit and is read on the next line.
        FragmentInjector.inject(this)
        analyticsLogger.tagScreen(this, "transactions overview")
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        view = TransactionsOverviewView(requireContext())
        // The binder receives viewLifecycleOwner, so anything it observes is tied to the view
        // rather than to the fragment.
        transactionsOverviewViewBinder = TransactionsOverviewViewBinder(
            requireContext(),
            viewLifecycleOwner,
            viewModel,
            view,
            transactionsOverviewViewItems
        )
        return view
    }

    override fun onPause() {
        super.onPause()
        // The binder is paused after the fragment's own onPause has run.
        transactionsOverviewViewBinder.pause()
    }

    override fun onResume() {
        super.onResume()
        // The binder is resumed after super.onResume, which mirrors the order used in onPause.
        transactionsOverviewViewBinder.resume()
    }

    companion object {
        fun newInstance() = TransactionsOverviewFragment()
    }
}
