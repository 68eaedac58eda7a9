/*
 * Bindings for the tracking consent screen. It has injectors for its two pages and helpers built
 * around TrackingConsentActivity, which must therefore be in the graph that installs this module.
 * The page subcomponents inherit these bindings.
 */
package modules

import com.belvarix.user.tracking.consent.TrackingConsentActivity
import com.belvarix.user.tracking.consent.TrackingConsentInfoFragment
import com.belvarix.user.tracking.consent.initial.TrackingConsentInitialPreferencesFragment
import consent.ConsentFinalizer
import consent.TrackingConsentInitialPreferencesLauncher
import dagger.Module
import dagger.Provides
import dagger.android.ContributesAndroidInjector
import consent.PreferencesWriter
import onboarding.FirstLaunchStorage
import onboarding.NextScreenLauncher

/** The tracking consent screen and its info and initial-preferences pages. */
@Module
abstract class TrackingConsentModule {

    /**
     * The info page is a child subcomponent, so it can use the finalizer and launchers bound
     * below.
     */
    @ContributesAndroidInjector
    abstract fun infoFragment(): TrackingConsentInfoFragment

    /**
     * The initial-preferences page is injected in the same way as the info page.
     */
    @ContributesAndroidInjector
    abstract fun initialPreferencesFragment(): TrackingConsentInitialPreferencesFragment

    companion object {
        /**
         * Built fresh on each injection from the first-launch storage and the consent preferences
         * writer.
         */
        @Provides
        fun nextScreenLauncher(firstLaunchStorage: FirstLaunchStorage, consentPrefs: PreferencesWriter) =
            NextScreenLauncher(firstLaunchStorage, consentPrefs)

        /**
         * The finalizer wraps the same activity instance that the component was created for.
         */
        @Provides
        fun consentFinalizer(activity: TrackingConsentActivity) = ConsentFinalizer(activity)

        /**
         * The launcher also wraps that activity, and a new one is made per injection.
         */
        @Provides
        fun initialPreferencesLauncher(activity: TrackingConsentActivity) = TrackingConsentInitialPreferencesLauncher(activity)
    }
}
