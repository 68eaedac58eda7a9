/*
 * Builds one FilterItem per Filter constant in declaration order, labelled from string resources,
 * with the one equal to selected marked.
 */
package u9

import android.content.Context
import com.dorronex.android.R
import t9.FilterViewModel
import transactionfilters.FilterItem
import javax.inject.Inject

/**
 * The filter row of the transactions screen: one choice per kind of purchase, the current one
 * selected; picking one selects it in the filter view model.
 */
class FilterTransactionsItemsFactory @Inject constructor(private val context: Context) {

    fun create(selected: FilterViewModel.Filter, filterViewModel: FilterViewModel): List<FilterItem> =
        FilterViewModel.Filter.values().map { filter ->
            FilterItem(context.getString(label(filter)), filter == selected) { filterViewModel.select(filter) }
        }

    /**
     * The when is an expression over the enum, so it must cover every constant; a new Filter value
     * will not compile until it gets a label here.
     */
    private fun label(filter: FilterViewModel.Filter) = when (filter) {
        FilterViewModel.Filter.ALL -> R.string.transactions_filter_all
        FilterViewModel.Filter.FUEL -> R.string.transactions_filter_fuel
        FilterViewModel.Filter.SHOP -> R.string.transactions_filter_shop
        FilterViewModel.Filter.CARWASH -> R.string.transactions_filter_carwash
    }
}
