/*
 * Sets up a CwcConfirmationScope subcomponent for the confirmation fragment, which also hosts its
 * children's injectors. Inside it, the payment-methods notifier is scoped, so the fragment and
 * both payment parts share one instance. The error presenter and the two listeners are built anew
 * on each injection.
 */
package com.belvarix.feature.cwc.ui.confirmation.di

import ae.ErrorPresenter
import ae.dialogErrorPresenter
import com.belvarix.feature.cwc.ui.confirmation.ui.CwcConfirmationFragment
import dagger.Module
import dagger.Provides
import dagger.android.ContributesAndroidInjector
import javax.inject.Scope
import ud.OnPaymentKeyChangedListener
import ud.OnPaymentMethodsChangedNotifier
import wd.OnPayLessConfirmationAchievedListener

/** One instance per confirmation screen, shared with its payment parts. */
@Scope
annotation class CwcConfirmationScope

/** Gives the wash confirmation with an optional upgrade its own injector inside the purchase activity. */
@Module
abstract class CwcConfirmationFragmentBuilderModule {

    @CwcConfirmationScope
    @ContributesAndroidInjector(modules = [CwcConfirmationModule::class, CwcConfirmationChildFragmentBuilderModule::class])
    internal abstract fun cwcConfirmationFragment(): CwcConfirmationFragment
}

/** The screen's error dialog, and what its payment parts report to: the screen's view model. */
@Module
internal class CwcConfirmationModule {

    @Provides
    fun errorPresenter(fragment: CwcConfirmationFragment): ErrorPresenter = dialogErrorPresenter(fragment)

    /**
     * This is the only scoped binding here. Without the scope, each payment part would get its own
     * notifier, and a change reported through one would not reach the others.
     */
    @Provides
    @CwcConfirmationScope
    fun onPaymentMethodsChangedNotifier() = OnPaymentMethodsChangedNotifier()

    @Provides
    fun onPaymentKeyChangedListener(fragment: CwcConfirmationFragment): OnPaymentKeyChangedListener =
        fragment.provideViewModel()

    @Provides
    fun onPayLessConfirmationAchievedListener(fragment: CwcConfirmationFragment): OnPayLessConfirmationAchievedListener =
        fragment.provideViewModel()
}
