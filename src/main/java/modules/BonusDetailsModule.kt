/*
 * Builds the club service from the fragment's context and hands it to the bonus details view
 * model.
 */
package modules

import androidx.fragment.app.Fragment
import com.belvarix.pelnotro.api.extra.ExtraService
import com.belvarix.pelnotro.api.extra.createExtraService
import dagger.Module
import dagger.Provides
import q9.BonusDetailsViewModel

/**
 * Supplies the club service and the bonus details screen's view model for the given fragment.
 */
@Module
class BonusDetailsModule(private val fragment: Fragment) {

    /**
     * requireContext throws IllegalStateException while the fragment is detached, so injection
     * must run after the fragment is attached.
     */
    @Provides
    fun extraService(): ExtraService = createExtraService(fragment.requireContext(), ExtraService::class.java)

    @Provides
    fun bonusDetailsViewModel(extraService: ExtraService) = BonusDetailsViewModel(extraService)
}
