/*
 * Dagger subcomponent whose only method injects the bonus details fragment from
 * BonusDetailsModule's bindings.
 */
package components

import com.belvarix.pelnotro.feature.extra.transactions.bonusdetails.BonusDetailsFragment
import dagger.Subcomponent
import modules.BonusDetailsModule

/**
 * The bonus details screen's graph.
 */
@Subcomponent(modules = [BonusDetailsModule::class])
interface BonusDetailsComponent {
    fun inject(fragment: BonusDetailsFragment)
}
