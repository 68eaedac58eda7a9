/*
 * Declares the subscription wash confirmation fragment's Dagger Android injector, whose
 * subcomponent installs CwsConsumeModule.
 */
package com.belvarix.feature.cwc.ui.consume.di

import ae.ErrorPresenter
import ae.dialogErrorPresenter
import com.belvarix.feature.cwc.ui.consume.ui.CwsConsumeFragment
import dagger.Module
import dagger.Provides
import dagger.android.ContributesAndroidInjector

/** Gives the subscription wash confirmation screen its own injector inside the purchase activity. */
@Module
interface CwsConsumeFragmentBuilderModule {

    @ContributesAndroidInjector(modules = [CwsConsumeModule::class])
    fun cwsConsumeFragment(): CwsConsumeFragment
}

/**
 * Bindings of the consume screen's subcomponent. The error presenter is unscoped, so each
 * injection builds a new one.
 */
@Module
class CwsConsumeModule {

    /** The generic error, as a dialog over the screen. */
    @Provides
    fun errorPresenter(fragment: CwsConsumeFragment): ErrorPresenter = dialogErrorPresenter(fragment)
}
