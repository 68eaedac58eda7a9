/*
 * Dagger module that generates Android injectors for the purchase progress fragment and the error
 * fragment, so both receive their dependencies.
 */
package com.belvarix.carwash

import com.belvarix.carwash.progress.CarwashPurchaseProgressFragment
import com.belvarix.carwash.progress.CarwashPurchaseProgressModule
import com.belvarix.feature.cwc.ui.nosubscriptionsupport.ui.CwcErrorFragment
import dagger.Module
import dagger.android.ContributesAndroidInjector

@Module
abstract class CarwashPurchaseFragmentBuilder {
    /**
     * This injector's subcomponent also installs CarwashPurchaseProgressModule, whose bindings
     * only the progress fragment sees.
     */
    @ContributesAndroidInjector(modules = [CarwashPurchaseProgressModule::class])
    abstract fun carwashPurchaseProgressFragment(): CarwashPurchaseProgressFragment

    /** The error screens that CarWashPurchaseErrorViewLauncher shows. */
    @ContributesAndroidInjector
    abstract fun cwcErrorFragment(): CwcErrorFragment
}
