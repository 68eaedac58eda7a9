/*
 * Declares the init fragment's Dagger Android injector. Its subcomponent installs CwcInitModule,
 * which supplies the view model and the binder.
 */
package com.belvarix.feature.cwc.ui.init.di

import com.belvarix.feature.cwc.ui.init.ui.CwcInitFragment
import dagger.Module
import dagger.android.ContributesAndroidInjector

/** Gives the car-wash consumption init screen its own injector inside the purchase activity. */
@Module
interface CwcInitFragmentBuilderModule {

    @ContributesAndroidInjector(modules = [CwcInitModule::class])
    fun cwcInitFragment(): CwcInitFragment
}
