/*
 * Shows a trip list and its drivers-log menu. newInstance stores the trip ids and an interaction
 * flag as arguments, and onCreate reads them back. onCreateView injects dependencies through a
 * TripListModule built from those ids and then creates the view and binder. The data store and the
 * export work follow the view lifecycle. Binding and the trip-id stream, which opens trip details,
 * follow resume and pause. When the "app_sunset" feature is on, the fragment also opens the sunset
 * screen, shows a warning from the fetched config and routes the export button through
 * DriversLogExportRouter.
 */
package com.belvarix.pelnotro.fragments

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import com.dorronex.android.R
import com.belvarix.pelnotro.activities.TripDetailsActivity
import com.belvarix.pelnotro.activities.TripManageActivity
import com.belvarix.pelnotro.activities.TripRecordActivity
import com.belvarix.pelnotro.activities.TripsExportActivity
import com.belvarix.pelnotro.feature.FeatureProvider
import com.belvarix.pelnotro.feature.sunset.AppSunsetRepository
import com.belvarix.pelnotro.feature.sunset.DriversLogExportRouter
import com.belvarix.pelnotro.models.Trip
import com.belvarix.pelnotro.viewmodels.TripListViewModel
import com.belvarix.pelnotro.viewmodels.TripsExportViewModel
import com.belvarix.pelnotro.views.TripsListView
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import modules.TripListModule
import schedulers.UiSchedulers
import rx.subscriptions.CompositeSubscription
import analytics.AnalyticsTracker
import drawabletint.DrawableTintUtils
import uiutils.showContextMenu
import com.jakewharton.rxbinding2.view.RxView

class TripListFragment : BaseFragment() {

  @Inject
  lateinit var viewModel: TripListViewModel

  @Inject
  lateinit var analyticsTracker: AnalyticsTracker

  @Inject
  lateinit var featureProvider: FeatureProvider

  @Inject
  lateinit var appSunsetRepository: AppSunsetRepository

  @Inject
  lateinit var tripsExportViewModel: TripsExportViewModel

  /**
   * RxJava 2 work (sunset config, button clicks, router results) goes here, while the RxJava 1
   * trip-id subscription uses the subscription field.
   */
  private var disposables = CompositeDisposable()
  lateinit var tripsListView: TripsListView
  /**
   * Set in onCreateView; onResume and onPause dereference it with !!, so they rely on a created
   * view.
   */
  private var viewBinder: TripsListView.ViewBinder? = null
  /**
   * Non-null only between onResume and onPause.
   */
  private var subscription: CompositeSubscription? = null
  /**
   * The false default is always replaced in onCreate, by the argument or by true when the argument
   * is missing.
   */
  private var interactionEnabled: Boolean = false
  /**
   * Trip ids as strings, or null when the arguments have no "trips" list.
   */
  private var trips: ArrayList<String>? = null
  /**
   * The id checks are separate ifs, so each matching id runs its action.
   */
  private val menuItemClickListener =
    MenuItem.OnMenuItemClickListener { menuItem ->
      if (menuItem.itemId == R.id.export_trips_menu) {
        openTripsExport()
      }
      if (menuItem.itemId == R.id.register_manually_menu) {
        openTripManage()
      }
      if (menuItem.itemId == R.id.start_trip_menu) {
        openTripRecord()
      }
      // Returning true consumes the click for every item, including ids that match none of the
      // three checks.
      true
    }

  private fun openTripManage() {
    val intent = Intent(context, TripManageActivity::class.java)
    requireContext().startActivity(intent)
  }

  private fun openTripsExport() {
    val intent = Intent(context, TripsExportActivity::class.java)
    requireContext().startActivity(intent)
  }

  private fun openTripRecord() {
    requireContext().startActivity(TripRecordActivity.newIntent(context))
  }

  private fun showSunsetNotice() {
    DriversLogExportRouter.requestExport(this)
  }

  private fun isAppSunsetEnabled(): Boolean = featureProvider.hasFeature("app_sunset")

  private fun setupExportSubscriptions() {
    // This runs on every view creation, so each new view launches AppSunsetActivity again when the
    // feature is on.
    if (isAppSunsetEnabled()) {
      startActivity(Intent(context, com.belvarix.pelnotro.feature.sunset.AppSunsetActivity::class.java))
      disposables.addAll(
        appSunsetRepository.fetchConfig()
          .observeOn(UiSchedulers.mainThread())
          .subscribe { appSunsetPlatformMessages -> tripsListView.setAppSunsetWarningVisible(appSunsetPlatformMessages.warnUserDriversLog) },

        RxView.clicks(tripsListView.findViewById(R.id.exportDriversLogButton))
          .subscribe { showSunsetNotice() }
      )
      // onDestroyView unsubscribes only after the same feature check, which keeps this subscribe
      // and that unsubscribe paired.
      tripsExportViewModel.subscribeToDataStore()
    }
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // Every result is forwarded; the router gets the disposables, so anything it subscribes is
    // cleared with the view in onDestroyView.
    DriversLogExportRouter.handleActivityResult(requestCode, resultCode, data, tripsExportViewModel, disposables)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // With no arguments, the empty bundle gives trips = null and interaction = true.
    val arguments = this.arguments ?: Bundle()
    trips = arguments.getStringArrayList("trips")
    interactionEnabled = arguments.getBoolean("interaction", true)
    // The options menu exists only for an interactive list.
    setHasOptionsMenu(interactionEnabled)
  }

  override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
    inflater.inflate(R.menu.menu_drivers_log, menu)
    // The icon is tinted only if the menu has that item and the item has an icon.
    menu.findItem(R.id.drivers_log_menu)?.icon?.let { DrawableTintUtils.tint(it, Color.WHITE) }
    super.onCreateOptionsMenu(menu, inflater)
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    // Injection happens here, not at attach, because the module needs the trips read in onCreate;
    // the injected fields are unset before this line.
    injector.tripListComponent(TripListModule(trips)).inject(this)

    tripsListView = TripsListView(context, interactionEnabled)
    viewBinder = TripsListView.ViewBinder(tripsListView, viewModel)

    return tripsListView
  }

  override fun onDestroy() {
    super.onDestroy()
    // The view model is disposed only when the fragment is destroyed, so it outlives view
    // recreation; onDestroyView only unsubscribes it.
    viewModel.dispose()
  }

  override fun onDestroyView() {
    super.onDestroyView()
    viewModel.unsubscribeFromDataStore()
    // clear() leaves the container reusable for the next view's subscriptions.
    disposables.clear()
    if (isAppSunsetEnabled()) {
      tripsExportViewModel.unsubscribeFromDataStore()
    }
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    if (item.itemId == R.id.drivers_log_menu) {
      // The overflow item opens a context menu whose clicks go to menuItemClickListener.
      showContextMenu(requireActivity(), R.menu.menu_drivers_log_context, menuItemClickListener)
      analyticsTracker.track("driver/log/menu")
      return true
    }
    return super.onOptionsItemSelected(item)
  }

  override fun onPause() {
    super.onPause()
    viewBinder!!.unbind()
    // The subscription is released and set to null, so a pause without a matching resume would
    // fail on the !!.
    subscription!!.clear()
    subscription = null
  }

  override fun onResume() {
    super.onResume()
    viewBinder!!.bind()

    subscription = CompositeSubscription()
    // Each emitted id opens TripDetailsActivity with the id under "trip_id".
    subscription!!.add(viewModel.tripIdStream.subscribe { id ->
      val intent = Intent(context, TripDetailsActivity::class.java)
      intent.putExtra("trip_id", id)
      requireContext().startActivity(intent)
    })
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // The view model's data store subscription is started before the export setup, and both are
    // undone in onDestroyView.
    viewModel.subscribeToDataStore()
    setupExportSubscriptions()
  }

  override fun setUserVisibleHint(visible: Boolean) {
    super.setUserVisibleHint(visible)
    if (visible && ::tripsListView.isInitialized) {
      // tripsListView is lateinit, so a visible hint that arrives before onCreateView is skipped.
      tripsListView.runIntroIfNecessary()
    }
  }

  companion object {
    @JvmField
    val TAG = TripListFragment::class.java.simpleName

    /**
     * @return a new instance of TripListFragment containing the ids of the passed trips as an
     * argument.
     */
    @JvmStatic
    fun newInstance(trips: Collection<Trip>, isInteractionEnabled: Boolean): TripListFragment {
      val args = Bundle()
      // For example, two trips with ids 7 and 9 give ["7", "9"], which onCreate later reads back
      // as the trips list.
      val ids = ArrayList<String>(trips.size)
      for (trip in trips) {
        ids.add(trip.tripId.toString())
      }
      args.putStringArrayList("trips", ids)
      args.putBoolean("interaction", isInteractionEnabled)

      val fragment = TripListFragment()
      fragment.arguments = args
      return fragment
    }
  }
}
