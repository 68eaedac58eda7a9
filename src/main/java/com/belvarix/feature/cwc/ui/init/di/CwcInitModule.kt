/*
 * Provides the init screen's view model, through the fragment's ViewModelProvider, and the binder
 * that acts on its fetched state; both are provided on each injection.
 */
package com.belvarix.feature.cwc.ui.init.di

import androidx.lifecycle.ViewModelProvider
import ce.CwcInitViewModel
import ce.InitSuccessBinder
import com.belvarix.feature.cwc.remote.api.CwsConsumptionService
import com.belvarix.feature.cwc.ui.commons.ConsumeCwsLauncher
import com.belvarix.feature.cwc.ui.commons.CwcErrorViewLauncher
import com.belvarix.feature.cwc.ui.commons.LaunchCarWashPicker
import com.belvarix.feature.cwc.ui.commons.LaunchOffers
import com.belvarix.feature.cwc.ui.commons.UpsellingOptionsLauncher
import com.belvarix.feature.cwc.ui.init.ui.CwcInitFragment
import com.belvarix.feature.cwc.ui.init.ui.CwcInitProxyDataProvider
import dagger.Module
import dagger.Provides
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.Locale

/** What the car-wash consumption init screen is injected with: its view model (kept by the fragment) and the binder that opens the next step. */
@Module
class CwcInitModule {

    /**
     * The factory is used only when the fragment's store holds no CwcInitViewModel yet. Later
     * injections, including after a configuration change, get the same instance, so its fetch on
     * creation runs once. The station id passed to the factory matters only at that first
     * creation.
     */
    @Provides
    internal fun viewModel(fragment: CwcInitFragment, service: CwsConsumptionService, locale: Locale): CwcInitViewModel =
        ViewModelProvider(fragment, CwcInitViewModel.Factory(service, fragment.stationId(), locale))
            .get(CwcInitViewModel::class.java)

    /**
     * The binder is given the main-thread scheduler, so the next screen is launched on the main
     * thread even though the view model emits from io.
     */
    @Provides
    internal fun initSuccessBinder(
        viewModel: CwcInitViewModel,
        country: String,
        consumeCwsLauncher: ConsumeCwsLauncher,
        upsellingOptionsLauncher: UpsellingOptionsLauncher,
        launchOffers: LaunchOffers,
        launchCarWashPicker: LaunchCarWashPicker,
        cwcErrorViewLauncher: CwcErrorViewLauncher,
        cwcInitProxyDataProvider: CwcInitProxyDataProvider
    ): InitSuccessBinder = InitSuccessBinder(
        viewModel, country, AndroidSchedulers.mainThread(), consumeCwsLauncher, upsellingOptionsLauncher,
        launchOffers, launchCarWashPicker, cwcErrorViewLauncher, cwcInitProxyDataProvider
    )
}
