/*
 * Sets up injection for the offers fragment. dagger-android generates a subcomponent for the
 * fragment, and its module binds a CwsSitesUrlLauncher that is built from that same fragment and
 * opens any URL in a Chrome custom tab.
 */
package com.belvarix.feature.cwc.ui.offers.di

import android.net.Uri
import browser.ChromeTabLauncher
import com.belvarix.feature.cwc.ui.offers.ui.CwsConsumeOffersFragment
import dagger.Module
import dagger.Provides
import dagger.android.ContributesAndroidInjector
import plansui.CwsSitesUrlLauncher

/** Gives the car-wash consumption offers screen its own injector inside the purchase activity. */
@Module
interface CwsConsumeOffersFragmentBuilderModule {

    @ContributesAndroidInjector(modules = [CwsConsumeOffersModule::class])
    fun cwsConsumeOffersFragment(): CwsConsumeOffersFragment
}

/** The offers screen opens the page of the sites that offer subscriptions in a custom tab. */
@Module
class CwsConsumeOffersModule {

    @Provides
    fun cwsSitesUrlLauncher(fragment: CwsConsumeOffersFragment): CwsSitesUrlLauncher = object : CwsSitesUrlLauncher {
        // requireContext is read on every launch, so a launch while the fragment is detached
        // throws IllegalStateException.
        override fun launch(url: String) = ChromeTabLauncher(fragment.requireContext()).open(Uri.parse(url))
    }
}
