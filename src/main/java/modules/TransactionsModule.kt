package modules

import androidx.fragment.app.Fragment
import com.belvarix.pelnotro.api.extra.PurchasesService
import dagger.Module
import dagger.Provides
import t9.TransactionsViewModel

/**
 * Supplies the purchases service and the transactions screen's view model for the given fragment.
 */
@Module
class TransactionsModule(private val fragment: Fragment) {

    @Provides
    fun purchasesService(): PurchasesService = PurchasesService.create(fragment.requireContext())

    @Provides
    fun transactionsViewModel(purchasesService: PurchasesService) = TransactionsViewModel(purchasesService)
}
