/*
 * Shows bonus details for one month. newInstance stores the month as a YearMonth string in the
 * arguments, and setUpBonusDetails parses it back and passes it to a presenter that drives
 * BonusDetailsView with the view model and item factory. Injection in onCreate must come before
 * onCreateView, since the view, the presenter and the error observer all use the injected fields.
 * The fragment casts its host to TransactionsFaceliftActivity for the title and to BaseActivity
 * for the server-error snackbar.
 */
package com.belvarix.pelnotro.feature.extra.transactions.bonusdetails

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import modules.BonusDetailsModule
import com.belvarix.pelnotro.activities.BaseActivity
import com.belvarix.pelnotro.feature.extra.transactions.TransactionsFaceliftActivity
import com.belvarix.pelnotro.fragments.BaseFragment
import com.dorronex.android.R
import org.joda.time.YearMonth
import q9.BonusDetailsView
import q9.BonusDetailsViewModel
import r9.BonusDetailsAdapter
import r9.BonusTransactionItemsFactory
import javax.inject.Inject

class BonusDetailsFragment : BaseFragment() {

    @Inject lateinit var transactionsViewModel: BonusDetailsViewModel
    @Inject lateinit var bonusDetailsAdapter: BonusDetailsAdapter
    @Inject lateinit var transactionItemsFactory: BonusTransactionItemsFactory

    private lateinit var bonusDetailsView: BonusDetailsView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Builds a component bound to this fragment and fills the lateinit @Inject fields; reading
        // any of them before this call throws.
        getInjector().bonusDetailsComponent(BonusDetailsModule(this)).inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        setUpBonusDetails()
        return bonusDetailsView
    }

    private fun setUpBonusDetails() {
        // Needed so the fragment takes part in options-menu callbacks.
        setHasOptionsMenu(true)
        bonusDetailsView = BonusDetailsView(requireContext(), null).apply {
            setBonusDetailsAdapter(bonusDetailsAdapter)
        }
        observeServerErrors()
        // Falls back to the current month only when the arguments lack the key; if arguments are
        // null the value is null. The stored form is YearMonth.toString output (yyyy-MM), which
        // YearMonth.parse reads back to the same month.
        val bonusDetailsDate = arguments?.getString(ARG_BONUS_DETAILS_CURRENT_DATE, YearMonth.now().toString())
        val bonusDetailsPresenter = BonusDetailsView.BonusDetailsPresenter(
            this,
            bonusDetailsView,
            transactionsViewModel,
            transactionItemsFactory
        )
        bonusDetailsPresenter.load(YearMonth.parse(bonusDetailsDate))

        (activity as TransactionsFaceliftActivity).setToolbarTitle(R.string.bonus_details_title)
    }

    private fun observeServerErrors() {
        // The observer ignores the error value and leaves it to the activity to decide whether a
        // snackbar is needed; it is bound to the fragment lifecycle, not the view lifecycle.
        transactionsViewModel.serverErrors()
            .observe(
                { lifecycle },
                { (activity as BaseActivity).showServerErrorSnackbarIfNecessary() })
    }

    companion object {

        private const val ARG_BONUS_DETAILS_CURRENT_DATE = "BONUS_DETAILS_CURRENT_DATE"

        fun newInstance(yearMonth: YearMonth): BonusDetailsFragment {
            val args = Bundle()
            args.putString(ARG_BONUS_DETAILS_CURRENT_DATE, yearMonth.toString())
            val fragment = BonusDetailsFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
