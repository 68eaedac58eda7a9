/*
 * Declares Dagger Android injectors for the two payment child fragments. Because they are listed
 * in the confirmation fragment's injector modules, they become its subcomponents, which is how
 * they reach its scoped bindings.
 */
package com.belvarix.feature.cwc.ui.confirmation.di

import com.belvarix.feature.cwc.ui.confirmation.payfull.PayFullConfirmationFragment
import com.belvarix.feature.cwc.ui.confirmation.payless.PayLessConfirmationFragment
import dagger.Module
import dagger.android.ContributesAndroidInjector

/**
 * Injectors of the two payment parts the confirmation screen shows as its children; their
 * listeners and payment-method view model come from the confirmation screen's own bindings.
 */
@Module
interface CwcConfirmationChildFragmentBuilderModule {

    @ContributesAndroidInjector
    fun payFullConfirmationFragment(): PayFullConfirmationFragment

    @ContributesAndroidInjector
    fun payLessConfirmationFragment(): PayLessConfirmationFragment
}
