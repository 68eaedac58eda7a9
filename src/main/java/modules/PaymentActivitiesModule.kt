/*
 * Declares AndroidInjector subcomponents for three payment activities. Each of them installs
 * PaymentModule.
 */
package modules

import com.belvarix.feature.addcard.AddAdyenCardActivity
import com.belvarix.feature.mp.tac.preview.AcceptedTacListActivity
import com.belvarix.feature.mp.tac.preview.AcceptedTacListFragmentModule
import com.belvarix.pelnotro.feature.payment.cards.PaymentCardsActivity
import components.PaymentScope
import dagger.Module
import dagger.android.ContributesAndroidInjector

/** The payment screens that inject themselves through the application's AndroidInjector. */
@Module
abstract class PaymentActivitiesModule {

    @PaymentScope
    @ContributesAndroidInjector(modules = [PaymentModule::class])
    abstract fun paymentCardsActivity(): PaymentCardsActivity

    @ContributesAndroidInjector(modules = [PaymentModule::class])
    abstract fun addAdyenCardActivity(): AddAdyenCardActivity

    /**
     * The terms list installs AcceptedTacListFragmentModule alongside the payment bindings.
     */
    @ContributesAndroidInjector(modules = [PaymentModule::class, AcceptedTacListFragmentModule::class])
    abstract fun acceptedTacListActivity(): AcceptedTacListActivity
}
