/*
 * Shows a month's bonus rows in the shared transactions layout, with a loading indicator and an
 * empty text. BonusDetailsPresenter wires BonusDetailsViewModel to the view. On load it maps each
 * month of purchases through BonusTransactionItemsFactory into rows and feeds rows and loading
 * state to the view on the main thread, then starts the month's load. The adapter must be set
 * before rows arrive, or they are dropped.
 */
package q9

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
import r9.BonusDetailsAdapter
import r9.BonusTransactionItemsFactory
import rx.subscriptions.CompositeSubscription
import schedulers.AppSchedulers
import transactionitems.TransactionItem

/**
 * The bonus points of one month: the list of bonus rows.
 */
class BonusDetailsView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    /**
     * The list, the empty text and the indicator are looked up once in init from the inflated
     * layout.
     */
    private val bonusList: RecyclerView
    private val emptyText: View
    private val loadingIndicator: View
    private var adapter: BonusDetailsAdapter? = null

    init {
        inflate(context, R.layout.view_extra_transactions, this)
        // The shared layout's filter list has no use here, so it is hidden for good.
        findViewById<View>(R.id.filter_list).visibility = GONE
        bonusList = findViewById(R.id.transactions_list)
        bonusList.layoutManager = LinearLayoutManager(context)
        emptyText = findViewById(R.id.no_transactions)
        loadingIndicator = findViewById(R.id.loading_indicator)
    }

    fun setBonusDetailsAdapter(adapter: BonusDetailsAdapter) {
        this.adapter = adapter
        bonusList.adapter = adapter
    }

    fun setItems(items: List<TransactionItem>) {
        // With no adapter set the rows go nowhere, but the empty text is still updated.
        adapter?.setItems(items)
        // At most one item counts as empty: BonusTransactionItemsFactory always puts a header
        // first, so a month with no earning purchase yields a list of size 1 and the text shows.
        emptyText.visibility = if (items.size <= 1) VISIBLE else GONE
    }

    fun setLoading(loading: Boolean) {
        loadingIndicator.visibility = if (loading) VISIBLE else GONE
    }

    /**
     * Loads a month and shows its bonus rows, for as long as the fragment's view lives.
     */
    class BonusDetailsPresenter(
        private val fragment: Fragment,
        private val view: BonusDetailsView,
        private val viewModel: BonusDetailsViewModel,
        private val itemsFactory: BonusTransactionItemsFactory
    ) {
        /**
         * Holds the two stream subscriptions so that one clear ends both.
         */
        private val subscriptions = CompositeSubscription()

        fun load(yearMonth: YearMonth) {
            // Rows are built on the stream's own thread and handed to the main thread before they
            // touch the view.
            subscriptions.addAll(
                viewModel.monthlyPurchases().map { itemsFactory.create(it) }
                    .observeOn(AppSchedulers.mainThread()).subscribe { view.setItems(it) },
                viewModel.isLoading().observeOn(AppSchedulers.mainThread()).subscribe { view.setLoading(it) }
            )
            // Needs the fragment's view to exist. clear() rather than unsubscribe() leaves the
            // composite open for a later load.
            fragment.viewLifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_DESTROY) subscriptions.clear()
            })
            // Started only after both streams are observed.
            viewModel.load(yearMonth)
        }
    }
}
