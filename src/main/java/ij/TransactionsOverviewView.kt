/*
 * A vertical layout inflated from view_transactions_overview: a horizontal list of filters fed by
 * a FilterAdapter, with a TransactionsView below it. It only displays data. New filters and rows
 * arrive through the two setters.
 */
package ij

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvarix.view.transactions.TransactionsView
import com.dorronex.android.R
import il.Transaction
import transactionfilters.FilterAdapter
import transactionfilters.FilterItem

/** The transactions overview: a row of months to filter by above the chosen month's transactions. */
class TransactionsOverviewView(context: Context) : LinearLayout(context) {

    /**
     * One adapter for the view's lifetime. setFilters hands each new list to this same adapter.
     */
    private val filterAdapter = FilterAdapter()

    private val transactionsView: TransactionsView

    init {
        orientation = VERTICAL
        View.inflate(context, R.layout.view_transactions_overview, this)
        findViewById<RecyclerView>(R.id.transactions_overview_filters).apply {
            // Horizontal and not reversed, so the first filter, the current month, sits at the
            // start.
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = filterAdapter
        }
        transactionsView = findViewById(R.id.transactions_overview_list)
    }

    fun setFilters(filters: List<FilterItem>) = filterAdapter.setItems(filters)

    fun setTransactions(transactions: List<Transaction>) = transactionsView.setTransactions(transactions)
}
