/*
 * Lets Dagger generate an Android injector for CarWashSingleWashInitFragment, whose subcomponent
 * takes its bindings from CarWashSingleWashInitModule.
 */
package com.belvarix.carwash.init.di

import com.belvarix.carwash.init.ui.CarWashSingleWashInitFragment
import dagger.Module
import dagger.android.ContributesAndroidInjector

@Module
interface CarWashSingleWashInitFragmentBuilderModule {
    @ContributesAndroidInjector(
        modules = [
            CarWashSingleWashInitModule::class
        ]
    )
    fun fragment(): CarWashSingleWashInitFragment
}
