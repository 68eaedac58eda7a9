/*
 * Reacts to a fetched car wash by either showing the out-of-order screen or opening the program
 * picker, then returns the view model to Idle.
 */
package com.belvarix.carwash.init.ui

import com.belvarix.carwash.LaunchCarWashProgramPickerUseCase
import com.belvarix.carwash.ShowWashbayOutOfOrderUseCase
import com.belvarix.carwash.api.response.CarWash
import com.belvarix.pelnotro.utils.BaseViewBinder

import io.reactivex.disposables.CompositeDisposable

class CarWashSingleWashInitSuccessBinder (
    private val viewModel: CarWashSingleWashInitViewModel,
    private val countryCode: String,
    private val showWashbayOutOfOrderUseCase: ShowWashbayOutOfOrderUseCase,
    private val launchCarWashProgramPickerUseCase: LaunchCarWashProgramPickerUseCase
) : BaseViewBinder() {

    override fun bindInternal(disposable: CompositeDisposable) {
        disposable.add(viewModel.states()
            .subscribe {
                when (it) {
                    is CarWashSingleWashInitViewModel.State.Fetched -> handleFetched(it.carWash)
                    else -> {}
                }
            }
        )
    }

    private fun handleFetched(carWash: CarWash) {

        // A car wash with no programs is treated as out of order; otherwise its site id, programs
        // and model go to the picker along with the country code.
        if (carWash.programs.isEmpty()) showWashbayOutOfOrderUseCase.invoke() else launchCarWashProgramPickerUseCase.launch(
            countryCode,
            carWash.siteId,
            carWash.programs,
            carWash.model,
            true
        )

        // Idle also makes the view binder hide both the loading indicator and the error view.
        viewModel.setStateToIdle()
    }
}
