/*
 * Dagger subcomponent whose inject method fills the payment help activity's fields from
 * HelpActivityModule and from its parent graph.
 */
package components

import dagger.Subcomponent
import com.belvarix.pelnotro.feature.payment.help.PaymentHelpActivity
import modules.HelpActivityModule

/**
 * The graph of a help screen, made from its [HelpActivityModule] by the entry point's
 * `helpActivityComponent`.
 */
@Subcomponent(modules = [HelpActivityModule::class])
interface HelpActivityComponent {
    fun inject(activity: PaymentHelpActivity)
}
