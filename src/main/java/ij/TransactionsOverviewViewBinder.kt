/*
 * Connects the view model's two LiveData to the view. The observers stop with lifecycleOwner, so
 * there is no unbind. resume starts a load and pause drops a running one; loading is not otherwise
 * tied to the lifecycle.
 */
package ij

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.belvarix.feature.transaction.details.ui.activity.TransactionDetailsActivity

/**
 * Shows the view model's months and transactions in the overview for as long as [lifecycleOwner] lives;
 * a tap on a transaction opens its details. Loading runs while the screen is resumed.
 */
class TransactionsOverviewViewBinder(
    private val context: Context,
    lifecycleOwner: LifecycleOwner,
    private val viewModel: TransactionsOverviewViewModel,
    private val view: TransactionsOverviewView,
    private val viewItems: TransactionsOverviewViewItems
) {

    init {
        // Every month change rebuilds the whole filter row, so only the picked month is marked.
        // Picking a month calls selectMonth, which also reloads.
        viewModel.selectedMonth.observe(lifecycleOwner) { month ->
            view.setFilters(viewItems.filters(month, viewModel::selectMonth))
        }
        viewModel.transactions.observe(lifecycleOwner) { transactions ->
            view.setTransactions(viewItems.transactions(transactions) {
                // Each row's tap opens the details of that row's own transaction.
                context.startActivity(TransactionDetailsActivity.createIntent(context, it))
            })
        }
    }

    fun resume() = viewModel.load()

    fun pause() = viewModel.stop()
}
