/*
 * Contributes an injector for the communication preferences fragment and provides its view model,
 * which gets the injected Context and a profile service built from that same context.
 */
package modules

import android.content.Context
import com.belvarix.feature.profile.communication.preferences.CommunicationPreferencesFragment
import com.belvarix.pelnotro.api.extra.ExtraService
import com.belvarix.pelnotro.api.extra.createExtraService
import communicationpreferences.CommunicationPreferencesViewModel
import dagger.Module
import dagger.Provides
import dagger.android.ContributesAndroidInjector

/** The communication preferences screen: its fragment and view model on the profile API. */
@Module
abstract class CommunicationPreferencesModule {

    @ContributesAndroidInjector
    abstract fun communicationPreferencesFragment(): CommunicationPreferencesFragment

    companion object {
        /**
         * This is unscoped, so each injection builds a new view model and a new service.
         */
        @Provides
        fun viewModel(context: Context) =
            CommunicationPreferencesViewModel(context, createExtraService(context, ExtraService::class.java))
    }
}
