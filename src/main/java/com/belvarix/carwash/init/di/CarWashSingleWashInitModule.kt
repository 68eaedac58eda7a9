/*
 * Supplies the Dagger bindings for the single wash start screen within the fragment's injector.
 * The fragment gives the station id to the view model factory and the country code to the success
 * binder. The view model reads from a repository backed by the remote payment service. The
 * out-of-order use case is an inline dialog that offers a call to the station.
 */
package com.belvarix.carwash.init.di

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.dorronex.android.R
import com.belvarix.carwash.LaunchCarWashProgramPickerUseCase
import com.belvarix.carwash.ShowWashbayOutOfOrderUseCase
import com.belvarix.carwash.api.CarWashPaymentService
import com.belvarix.carwash.init.domain.CarWashRepository
import com.belvarix.carwash.init.remote.RemoteCarWashRepository
import com.belvarix.carwash.init.ui.CarWashSingleWashInitFragment
import com.belvarix.carwash.init.ui.CarWashSingleWashInitSuccessBinder
import com.belvarix.carwash.init.ui.CarWashSingleWashInitViewModel
import com.belvarix.pelnotro.interactors.CallStationInteractor
import com.belvarix.pelnotro.managers.StationsDataManager
import dagger.Module
import dagger.Provides
import dialogs.ErrorDialogs
import javax.inject.Named

@Module
class CarWashSingleWashInitModule {

    /**
     * The binder gets the view model through the viewModel binding below, which resolves it via
     * ViewModelProvider keyed on this fragment.
     */
    @Provides
    internal fun initSuccessBinder(
        fragment: CarWashSingleWashInitFragment, viewModel: CarWashSingleWashInitViewModel,
        showWashbayOutOfOrderUseCase: ShowWashbayOutOfOrderUseCase,
        launchCarWashProgramPickerUseCase: LaunchCarWashProgramPickerUseCase
    ) =
        CarWashSingleWashInitSuccessBinder(
            viewModel, fragment.countryCode(), showWashbayOutOfOrderUseCase, launchCarWashProgramPickerUseCase)

    @Provides
    internal fun viewModel(
        fragment: CarWashSingleWashInitFragment,
        repository: CarWashRepository
    ): CarWashSingleWashInitViewModel {
        // The factory is used only when ViewModelProvider first creates the view model for this
        // fragment; later injections return the stored instance, and the new repository and
        // station id are not applied.
        val factory = CarWashSingleWashInitViewModel.Factory(repository, fragment.stationId())
        return ViewModelProvider(fragment, factory).get(CarWashSingleWashInitViewModel::class.java)
    }

    @Provides
    internal fun callStationInteractor(
        activity: FragmentActivity, stationDataManager: StationsDataManager
    ): CallStationInteractor {
        return CallStationInteractor(activity, stationDataManager)
    }

    /**
     * Each request for CarWashRepository in this graph gets a new RemoteCarWashRepository.
     */
    @Provides
    internal fun repository(carWashService: CarWashPaymentService): CarWashRepository {
        return RemoteCarWashRepository(carWashService)
    }

    /**
     * The station id comes from a separate binding named DialogStationId, not from
     * fragment.stationId().
     */
    @Provides
    internal fun showWashbayOutOfOrderUseCase(
        activity: FragmentActivity,
        callStationInteractor: CallStationInteractor,
        @Named("DialogStationId") stationId: Long
    ): ShowWashbayOutOfOrderUseCase =
        object : ShowWashbayOutOfOrderUseCase {
            override fun invoke() {
                // Posts to the UI thread so invoke may be called from a background thread;
                // setCancelable(false) blocks back-press and outside-touch dismissal.
                activity.runOnUiThread {
                    val dialogBuilder = AlertDialog.Builder(activity)
                        .setCancelable(false)
                        .setTitle(R.string.payment_car_wash_point_no_usable_points_title)
                        .setOnCancelListener { _ -> activity.finish() }
                        .setMessage(R.string.payment_car_wash_point_no_usable_points_message)
                        .setNegativeButton(R.string.call_station) { _, _ ->
                            callStationInteractor.dialStation(stationId)
                        }
                    ErrorDialogs.styled(dialogBuilder).show()
                }
            }
        }
}
