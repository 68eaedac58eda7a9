package modules

import androidx.fragment.app.Fragment
import com.belvarix.pelnotro.api.extra.PurchasesService
import dagger.Module
import dagger.Provides
import q9.BonusDetailsViewModel

/**
 * Supplies the purchases service and the bonus details screen's view model for the given fragment.
 */
@Module
class BonusDetailsModule(private val fragment: Fragment) {

    @Provides
    fun purchasesService(): PurchasesService = PurchasesService.create(fragment.requireContext())

    @Provides
    fun bonusDetailsViewModel(purchasesService: PurchasesService) = BonusDetailsViewModel(purchasesService)
}
