package com.belvarix.feature.cwc.ui.offers.di

import com.belvarix.feature.cwc.ui.offers.ui.CwsConsumeOffersFragment
import dagger.Module
import dagger.android.ContributesAndroidInjector

/** Gives the car-wash consumption offers screen its own injector inside the purchase activity. */
@Module
interface CwsConsumeOffersFragmentBuilderModule {

    @ContributesAndroidInjector
    fun cwsConsumeOffersFragment(): CwsConsumeOffersFragment
}
