/*
 * Provides a new transaction history view model over ExtraService for each injection.
 */
package modules

import androidx.fragment.app.Fragment
import com.belvarix.pelnotro.api.extra.ExtraService
import dagger.Module
import dagger.Provides
import transactionhistory.TransactionHistoryViewModel

/**
 * Supplies the transaction history screen's view model.
 */
@Module
class TransactionHistoryModule(private val fragment: Fragment) {

    /**
     * ExtraService must be bound elsewhere in the component, because this module does not create
     * it.
     */
    @Provides
    fun transactionHistoryViewModel(extraService: ExtraService) = TransactionHistoryViewModel(extraService)
}
