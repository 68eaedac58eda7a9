/*
 * Binder wires TransactionHistoryViewModel to the view. Each selected month triggers a load and
 * rebuilds the month row, each loaded month becomes list rows, and the loading flag is passed to
 * the view. All four subscriptions share one composite, which is cleared when the fragment's view
 * is destroyed.
 */
package transactionhistory

import android.content.Context
import android.util.AttributeSet
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import rx.subscriptions.CompositeSubscription
import schedulers.AppSchedulers
import t9.TransactionsView
import transactionfilters.FilterItem
import transactionitems.TransactionItemsFactory

/**
 * Past months' transactions: a row of months above the list of the chosen month's purchases.
 */
class TransactionHistoryView(context: Context, attrs: AttributeSet?) : TransactionsView(context, attrs) {

    fun setMonths(items: List<FilterItem>) = setFilters(items)

    /**
     * Loads each month the member picks and shows its purchases, for as long as the fragment's view
     * lives.
     */
    class Binder(
        private val fragment: Fragment,
        private val view: TransactionHistoryView,
        private val viewModel: TransactionHistoryViewModel,
        private val filterHistoryItemsFactory: FilterHistoryItemsFactory,
        private val transactionItemsFactory: TransactionItemsFactory
    ) {
        private val subscriptions = CompositeSubscription()

        fun bind() {
            subscriptions.addAll(
                viewModel.selectedMonth().subscribe { viewModel.load(it) },
                viewModel.selectedMonth().observeOn(AppSchedulers.mainThread())
                    .subscribe { view.setMonths(filterHistoryItemsFactory.create(it, viewModel)) },
                viewModel.monthlyPurchases().map { transactionItemsFactory.create(it) }
                    .observeOn(AppSchedulers.mainThread()).subscribe { view.setTransactions(it) },
                viewModel.isLoading().observeOn(AppSchedulers.mainThread()).subscribe { view.setLoading(it) }
            )
            // viewLifecycleOwner throws if the fragment has no view yet, so bind must run after
            // the view exists. clear leaves the composite usable for a later bind.
            fragment.viewLifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_DESTROY) subscriptions.clear()
            })
        }
    }
}
