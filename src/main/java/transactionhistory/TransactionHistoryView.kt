package transactionhistory

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorronex.android.R
import rx.subscriptions.CompositeSubscription
import schedulers.AppSchedulers
import transactionfilters.FilterAdapter
import transactionfilters.FilterItem
import transactionitems.TransactionItem
import transactionitems.TransactionItemsFactory
import transactionitems.TransactionsAdapter

/**
 * Past months' transactions: a row of months above the list of the chosen month's purchases.
 */
class TransactionHistoryView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private val filterList: RecyclerView
    private val transactionsList: RecyclerView
    private val emptyText: View
    private val loadingIndicator: View
    private var filterAdapter: FilterAdapter? = null
    private var transactionsAdapter: TransactionsAdapter? = null

    init {
        inflate(context, R.layout.view_extra_transactions, this)
        filterList = findViewById(R.id.filter_list)
        filterList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        transactionsList = findViewById(R.id.transactions_list)
        transactionsList.layoutManager = LinearLayoutManager(context)
        emptyText = findViewById(R.id.no_transactions)
        loadingIndicator = findViewById(R.id.loading_indicator)
    }

    fun setFilterAdapter(adapter: FilterAdapter) {
        filterAdapter = adapter
        filterList.adapter = adapter
    }

    fun setTransactionsAdapter(adapter: TransactionsAdapter) {
        transactionsAdapter = adapter
        transactionsList.adapter = adapter
    }

    fun setMonths(items: List<FilterItem>) {
        filterAdapter?.setItems(items)
    }

    fun setTransactions(items: List<TransactionItem>) {
        transactionsAdapter?.setItems(items)
        emptyText.visibility = if (items.size <= 1) VISIBLE else GONE
    }

    fun setLoading(loading: Boolean) {
        loadingIndicator.visibility = if (loading) VISIBLE else GONE
    }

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
            fragment.viewLifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_DESTROY) subscriptions.clear()
            })
        }
    }
}
