/*
 * Hosts the app sunset screen. The screen's look follows the view model state: a load that reports
 * appNeedsUpdate keeps the user here, and any other load skips ahead to the next screen. The user
 * can open the store listing, retry, or export the drivers log. Activity results go to
 * DriversLogExportRouter. The trips export view model's data store subscription opens in
 * onViewCreated and closes in onDestroyView.
 */
package com.belvarix.pelnotro.feature.sunset

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import appstore.StoreIntentBuilder
import com.belvarix.pelnotro.viewmodels.TripsExportViewModel
import dagger.hilt.android.AndroidEntryPoint
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import javax.inject.Inject
import rxinterop.toRxObservable
import rxutils.addDisposable
import schedulers.UiSchedulers

@AndroidEntryPoint
class AppSunsetFragment : Hilt_AppSunsetFragment() {

    companion object

    @Inject lateinit var launchNextScreenCommand: LaunchNextScreenCommand
    @Inject lateinit var viewModel: AppSunsetViewModel
    @Inject lateinit var tripsExportViewModel: TripsExportViewModel

    /**
     * Holds the trip-count subscription and is also handed to DriversLogExportRouter; clear()
     * keeps the container usable if the view is created again.
     */
    private var disposables = CompositeDisposable()

    /**
     * The view is built in code, not inflated; the cast in onViewCreated depends on it being an
     * AppSunsetView.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        AppSunsetView(requireContext())

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every activity result is passed on, together with the export view model and the shared
        // disposables.
        DriversLogExportRouter.handleActivityResult(requestCode, resultCode, data, tripsExportViewModel, disposables)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing here stops trip-count updates from reaching a destroyed view.
        disposables.clear()
        tripsExportViewModel.unsubscribeFromDataStore()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val appSunsetView = view as AppSunsetView
        bindState(appSunsetView)
        bindButtons(appSunsetView)
        tripsExportViewModel.subscribeToDataStore()
        tripsExportViewModel.bind()
    }

    private fun bindButtons(view: AppSunsetView) {
        view.getAppButton.observe(viewLifecycleOwner, ::onGetAppClicked)
        view.tryAgainButton.observe(viewLifecycleOwner, ::onTryAgainClicked)
        view.exportDriversLogButton.observe(viewLifecycleOwner, ::onExportDriversLogClicked)
    }

    private fun onGetAppClicked(unit: Unit) {
        openAppStore()
    }

    private fun onTryAgainClicked(unit: Unit) {
        viewModel.retry()
    }

    private fun onExportDriversLogClicked(unit: Unit) {
        DriversLogExportRouter.exportDriversLog(this)
    }

    private fun openAppStore() {
        // Opens the store listing for the "com.dorronex.android" package, not this app's own
        // package.
        val storeIntent = StoreIntentBuilder().buildStoreIntent(requireContext(), "com.dorronex.android")
        requireContext().startActivity(storeIntent)
    }

    private fun bindState(view: AppSunsetView) {
        viewModel.state.observe(viewLifecycleOwner) { handleState(view, it) }
    }

    private fun handleState(view: AppSunsetView, state: AppSunsetState) {
        // When Loaded has appNeedsUpdate true, the user stays here and trips are counted; when it
        // is false, the screen goes straight to the next screen.
        when (state) {
            is AppSunsetState.Loaded ->
                if (state.config.appNeedsUpdate) observeTripCount(view) else launchNextScreenCommand.launch()
            is AppSunsetState.Error -> view.showErrorState()
            is AppSunsetState.Loading -> view.showLoadingState()
        }
    }

    /**
     * The loading state shown on subscribe is hidden by the first emitted count. A count of 3 maps
     * to true and shows the drivers log pane, while 0 hides it.
     */
    private fun observeTripCount(view: AppSunsetView) {
        disposables.addDisposable(
            tripsExportViewModel.tripCount.toRxObservable()
                .doOnSubscribe { showLoading(view, it) }
                .observeOn(UiSchedulers.mainThread())
                .map { count -> count > 0 }
                .subscribe { isDriversLogPaneVisible -> updateDriversLogPane(view, isDriversLogPaneVisible) }
        )
    }

    private fun showLoading(view: AppSunsetView, disposable: Disposable) {
        view.showLoadingState()
    }

    private fun updateDriversLogPane(view: AppSunsetView, isDriversLogPaneVisible: Boolean) {
        view.hideLoadingState()
        view.setDriversLogPaneVisible(isDriversLogPaneVisible)
    }
}
