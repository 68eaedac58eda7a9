/*
 * Declares a Dagger Android injector for CarWashProgramPickerFragment whose subcomponent installs
 * CarWashProgramPickerModule.
 */
package com.belvarix.carwash

import com.belvarix.pelnotro.feature.payment.carwash.CarWashProgramPickerFragment
import dagger.Module
import dagger.android.ContributesAndroidInjector

@Module
interface CarWashProgramPickerFragmentBuilderModule {

    @ContributesAndroidInjector(modules = [CarWashProgramPickerModule::class])
    fun carWashProgramPickerFragment(): CarWashProgramPickerFragment
}
