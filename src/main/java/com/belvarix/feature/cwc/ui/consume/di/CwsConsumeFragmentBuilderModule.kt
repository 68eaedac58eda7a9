package com.belvarix.feature.cwc.ui.consume.di

import ae.ErrorPresenter
import com.belvarix.feature.cwc.ui.consume.ui.CwsConsumeFragment
import com.dorronex.android.R
import dagger.Module
import dagger.Provides
import dagger.android.ContributesAndroidInjector
import dialoglauncher.DialogLauncher
import dialoglauncher.DialogLauncher.DialogConfig

/** Gives the subscription wash confirmation screen its own injector inside the purchase activity. */
@Module
interface CwsConsumeFragmentBuilderModule {

    @ContributesAndroidInjector(modules = [CwsConsumeModule::class])
    fun cwsConsumeFragment(): CwsConsumeFragment
}

@Module
class CwsConsumeModule {

    /** The generic error, as a dialog over the screen. */
    @Provides
    fun errorPresenter(fragment: CwsConsumeFragment): ErrorPresenter = ErrorPresenter {
        DialogLauncher(fragment.parentFragmentManager).show(
            DialogConfig.create(R.string.cwc_generic_error_title, R.string.cwc_generic_error_message)
        )
    }
}
