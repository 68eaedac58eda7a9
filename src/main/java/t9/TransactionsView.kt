/*
 * Shows one month's purchases under a horizontal filter row, with an empty text and a loading
 * indicator. TransactionsView only holds views and two adapters set from outside;
 * TransactionsPresenter feeds it from FilterViewModel and TransactionsViewModel. The presenter's
 * start subscribes to the filter, to the purchases combined with the filter, and to the loading
 * flag, then asks for the current month. These subscriptions are cleared when the fragment's view
 * is destroyed.
 */
package t9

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
import org.joda.time.YearMonth
import rx.Observable
import rx.subscriptions.CompositeSubscription
import schedulers.AppSchedulers
import transactionfilters.FilterAdapter
import transactionfilters.FilterItem
import transactionitems.TransactionItem
import transactionitems.TransactionItemsFactory
import transactionitems.TransactionsAdapter
import u9.FilterTransactionsItemsFactory

/**
 * The current month's transactions: a filter row above the list of purchases.
 */
open class TransactionsView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private val filterList: RecyclerView
    private val transactionsList: RecyclerView
    private val emptyText: View
    private val loadingIndicator: View
    private var filterAdapter: FilterAdapter? = null
    private var transactionsAdapter: TransactionsAdapter? = null

    init {
        // The layout is inflated into this frame before any view lookup, so the ids below resolve.
        inflate(context, R.layout.view_extra_transactions, this)
        filterList = findViewById(R.id.filter_list)
        // Filters lie side by side, while the purchases list keeps the default vertical layout.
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

    /**
     * Does nothing until setFilterAdapter has run, so the adapters must be set before the
     * presenter starts.
     */
    fun setFilters(items: List<FilterItem>) {
        filterAdapter?.setItems(items)
    }

    /**
     * An empty list also shows the empty text, since a size of 0 passes the same check.
     */
    fun setTransactions(items: List<TransactionItem>) {
        transactionsAdapter?.setItems(items)
        // Only the header is left when the month has no purchases of the chosen kind.
        emptyText.visibility = if (items.size <= 1) VISIBLE else GONE
    }

    fun setLoading(loading: Boolean) {
        loadingIndicator.visibility = if (loading) VISIBLE else GONE
    }

    /**
     * Loads the current month and shows its purchases through the chosen filter, for as long as the
     * fragment's view lives.
     */
    class TransactionsPresenter(
        private val fragment: Fragment,
        private val view: TransactionsView,
        private val transactionsViewModel: TransactionsViewModel,
        private val filterTransactionsItemsFactory: FilterTransactionsItemsFactory,
        private val transactionItemsFactory: TransactionItemsFactory,
        private val filterViewModel: FilterViewModel
    ) {
        private val subscriptions = CompositeSubscription()

        /**
         * Must be called while the fragment has a view, because viewLifecycleOwner is read here.
         */
        fun start() {
            // Each of the three streams is switched to the main thread before it touches the view.
            // combineLatest waits for the first purchases, then rebuilds the list whenever either
            // the purchases or the filter change. Example: choosing FUEL after a load runs
            // filter.apply again on the last purchases, with no new request.
            subscriptions.addAll(
                filterViewModel.filter().observeOn(AppSchedulers.mainThread())
                    .subscribe { view.setFilters(filterTransactionsItemsFactory.create(it, filterViewModel)) },
                Observable.combineLatest(transactionsViewModel.monthlyPurchases(), filterViewModel.filter()) { purchases, filter ->
                    transactionItemsFactory.create(filter.apply(purchases))
                }.observeOn(AppSchedulers.mainThread()).subscribe { view.setTransactions(it) },
                transactionsViewModel.isLoading().observeOn(AppSchedulers.mainThread())
                    .subscribe { view.setLoading(it) }
            )
            // clear unsubscribes all three streams but leaves the composite open for a later
            // start.
            fragment.viewLifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_DESTROY) subscriptions.clear()
            })
            // Loads the current month by the device clock; a later load of any month reaches the
            // same streams.
            transactionsViewModel.load(YearMonth.now())
        }
    }
}
