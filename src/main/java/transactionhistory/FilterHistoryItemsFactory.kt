/*
 * Recomputes the list on every call from the current month, so the row moves on as time passes.
 */
package transactionhistory

import org.joda.time.YearMonth
import transactionfilters.FilterItem
import javax.inject.Inject

/**
 * The month row of the history screen: the twelve months before the current one, latest first;
 * picking one selects it in the view model.
 */
class FilterHistoryItemsFactory @Inject constructor() {

    fun create(selected: YearMonth, viewModel: TransactionHistoryViewModel): List<FilterItem> {
        val now = YearMonth.now()
        // Offsets 1 to 12 put the previous month first and the month a year back last; each label
        // uses the default locale.
        return (1..MONTHS).map { now.minusMonths(it) }.map { month ->
            FilterItem(month.toString("MMM yyyy"), month == selected) { viewModel.selectMonth(month) }
        }
    }

    companion object {
        private const val MONTHS = 12
    }
}
