/*
 * Dagger subcomponent that injects the loyalty card list fragment using the bindings of
 * LoyaltyCardsModule.
 */
package components

import com.belvarix.pelnotro.feature.extra.loyaltyflow.loyalitycards.LoyaltyCardFragment
import dagger.Subcomponent
import modules.LoyaltyCardsModule

/** The card list screen's graph. */
@Subcomponent(modules = [LoyaltyCardsModule::class])
interface LoyaltyCardsComponent {
    fun inject(fragment: LoyaltyCardFragment)
}
