package com.belvarix.feature.cwc.ui.init.di

import com.belvarix.feature.cwc.ui.init.ui.CwcInitFragment
import com.belvarix.feature.cwc.ui.nosubscriptionsupport.ui.CwcErrorFragment
import dagger.Module
import dagger.android.ContributesAndroidInjector

/** Gives the car-wash consumption init screen, and the error screen it opens, their own injectors inside the purchase activity. */
@Module
interface CwcInitFragmentBuilderModule {

    @ContributesAndroidInjector(modules = [CwcInitModule::class])
    fun cwcInitFragment(): CwcInitFragment

    @ContributesAndroidInjector
    fun cwcErrorFragment(): CwcErrorFragment
}
