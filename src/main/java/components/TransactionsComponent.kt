/*
 * Dagger subcomponent that injects the transactions fragment from TransactionsModule.
 */
package components

import com.belvarix.pelnotro.feature.extra.transactions.current.TransactionsFragment
import dagger.Subcomponent
import modules.TransactionHistoryModule
import modules.TransactionsModule

/**
 * The transactions screen's graph; the history screen's graph hangs off it.
 */
@Subcomponent(modules = [TransactionsModule::class])
interface TransactionsComponent {
    fun inject(fragment: TransactionsFragment)

    /**
     * The caller supplies the history module instance, and the child graph also sees every binding
     * of this graph.
     */
    fun plus(module: TransactionHistoryModule): TransactionHistoryComponent
}
