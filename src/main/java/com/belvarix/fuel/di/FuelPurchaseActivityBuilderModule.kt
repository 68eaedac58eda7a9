/*
 * Registers a Dagger Android injector for FuelPurchaseActivity whose subcomponent also installs
 * the fragment injector and purchase dependency modules.
 */
package com.belvarix.fuel.di

import com.belvarix.fuel.FuelPurchaseActivity
import dagger.Module
import dagger.android.ContributesAndroidInjector

@Module
abstract class FuelPurchaseActivityBuilderModule {
    /**
     * Listing the fragment builder module here makes the fragment's subcomponent a child of the
     * activity's, so fragment providers can request FuelPurchaseActivity.
     */
    @ContributesAndroidInjector(modules = [FuelPurchaseActivityModule::class, FuelPurchaseProgressFragmentBuilderModule::class, FuelPurchaseProgressDependenciesModule::class])
    abstract fun fuelPurchaseActivity(): FuelPurchaseActivity
}
