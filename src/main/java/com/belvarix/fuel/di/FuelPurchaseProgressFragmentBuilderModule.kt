/*
 * Declares a Dagger Android injector for FuelPurchaseProgressFragment, backed by
 * FuelPurchaseProgressFragmentModule.
 */
package com.belvarix.fuel.di

import com.belvarix.fuel.FuelPurchaseProgressFragment
import dagger.Module
import dagger.android.ContributesAndroidInjector

@Module
abstract class FuelPurchaseProgressFragmentBuilderModule {
    /**
     * The generated subcomponent sits inside the activity's, so its module sees activity-level
     * bindings as well.
     */
    @ContributesAndroidInjector(
        modules = [FuelPurchaseProgressFragmentModule::class]
    )
    abstract fun fuelPurchaseProgressFragment(): FuelPurchaseProgressFragment
}
