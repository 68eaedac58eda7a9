/*
 * Declares a Dagger Android injector for CarWashProgramSummaryFragment, with no extra modules
 * attached.
 */
package com.belvarix.carwash

import com.belvarix.pelnotro.feature.payment.carwash.CarWashProgramSummaryFragment
import dagger.Module
import dagger.android.ContributesAndroidInjector

@Module
abstract class CarWashProgramSummaryFragmentBuilderModule {
    @ContributesAndroidInjector
    abstract fun carWashProgramSummaryFragment(): CarWashProgramSummaryFragment
}
