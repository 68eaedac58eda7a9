/*
 * Maps view model data into display items: month filters for the filter row and Transaction rows
 * for the list. Both take click callbacks, so each item carries its own action and the view stays
 * passive.
 */
package ij

import android.content.Context
import ej.TransactionProductNameProvider
import fj.CarWashSubscriptionTransaction
import il.Transaction
import org.joda.time.YearMonth
import org.joda.time.format.DateTimeFormat
import transactionfilters.FilterItem
import java.text.NumberFormat
import javax.inject.Inject

/**
 * The items of the overview: the month filters (the current month and the eleven before it, latest first)
 * and a row per transaction.
 */
class TransactionsOverviewViewItems @Inject constructor(
    private val context: Context,
    private val productNameProvider: TransactionProductNameProvider
) {

    fun filters(selected: YearMonth, onPick: (YearMonth) -> Unit): List<FilterItem> {
        // The range counts back from the current month, not from the selected one. If the current
        // month is M, the items are M, M-1 down to M-11, so a selected month older than that gets
        // no marked item.
        val now = YearMonth.now()
        return (0 until MONTHS).map { now.minusMonths(it) }.map { month ->
            FilterItem(month.toString("MMM yyyy"), month == selected) { onPick(month) }
        }
    }

    fun transactions(
        transactions: List<CarWashSubscriptionTransaction>,
        onClick: (CarWashSubscriptionTransaction) -> Unit
    ): List<Transaction> = transactions.map { transaction ->
        Transaction(
            title = productNameProvider.provide(transaction),
            subtitle = listOfNotNull(transaction.location, transaction.date?.toString(DateTimeFormat.mediumDate()))
                .joinToString(", "),
            value = transaction.currency?.let {
                // With a currency, the price uses the default locale's currency format with that
                // currency. Without one, the bare number is shown.
                NumberFormat.getCurrencyInstance().apply { currency = it }.format(transaction.price)
            } ?: transaction.price.toString(),
            onClick = { onClick(transaction) }
        )
    }

    companion object {
        /**
         * Twelve filters: the current month and the eleven before it.
         */
        private const val MONTHS = 12
    }
}
