/*
 * Inflates the view_transactions layout and shows a vertical list of transactions in a
 * RecyclerView backed by a TransactionsAdapter. Callers pass each new list through
 * setTransactions, which hands it to the adapter and shows or hides the list.
 */
package com.belvarix.view.transactions

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorronex.android.R.layout as LayoutIds
import il.Transaction
import il.TransactionsAdapter
import com.dorronex.android.R.id as ViewIds

class TransactionsView : ConstraintLayout {

    /**
     * This property initializer runs after the super constructor, so the view's context is already
     * set.
     */
    private val adapter = TransactionsAdapter(context)

    private val recyclerView: RecyclerView

    constructor(
            context: Context,
            attrs: AttributeSet?
    ) : super(
            context,
            attrs
    ) {
        View.inflate(
                context,
                LayoutIds.view_transactions,
                this
        )
        recyclerView = findViewById(ViewIds.transactionsRecyclerView)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
    }

    fun setTransactions(transactions: List<Transaction>) {
        // An empty list only hides the RecyclerView and never calls setData, so the adapter keeps
        // its previous items; the next non-empty list replaces them and shows the list again.
        if (transactions.isNotEmpty()) {
            adapter.setData(transactions)
            recyclerView.visibility = View.VISIBLE
        } else {
            recyclerView.visibility = View.GONE
        }
    }
}
