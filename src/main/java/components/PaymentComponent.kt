/*
 * Dagger subcomponent in PaymentScope, built through its no-argument Builder; each build call
 * gives a fresh set of PaymentModule's scoped objects.
 */
package components

import com.belvarix.pelnotro.feature.payment.cards.PaymentCardsActivity
import dagger.Subcomponent
import modules.PaymentModule

/**
 * Injects the payment cards screen: its cards view model is one per screen, shared with the list
 * rows the screen makes.
 */
@PaymentScope
@Subcomponent(modules = [PaymentModule::class])
interface PaymentComponent {

    fun inject(activity: PaymentCardsActivity)

    @Subcomponent.Builder
    interface Builder {
        fun build(): PaymentComponent
    }
}
