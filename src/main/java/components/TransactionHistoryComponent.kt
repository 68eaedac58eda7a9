/*
 * Dagger subcomponent that injects the transaction history fragment; TransactionsComponent's plus
 * method creates it from a TransactionHistoryModule.
 */
package components

import com.belvarix.pelnotro.feature.extra.transactions.history.TransactionHistoryFragment
import dagger.Subcomponent
import modules.TransactionHistoryModule

/**
 * The transaction history screen's graph.
 */
@Subcomponent(modules = [TransactionHistoryModule::class])
interface TransactionHistoryComponent {
    fun inject(fragment: TransactionHistoryFragment)
}
