/*
 * Shows the stations map screen and connects it to a stations view model, the user's region and
 * several payment and gamification features. Dependencies are injected in onActivityCreated, which
 * then builds the view binder and the gamification banner; the map view's lifecycle is forwarded
 * by hand from each fragment callback. Between onStart and onStop, one CompositeSubscription holds
 * every reactive stream, and these streams handle service errors, zooming to region bounds,
 * one-time payment tutorials, station card actions and payments, analytics and the EventBus. The
 * location permission is checked at each start, and its state is posted to the EventBus as
 * LocationPermissionStateChanged. The options menu opens a context menu that leads to the filter,
 * search, region picker and car wash screens.
 */
package com.belvarix.pelnotro.fragments

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.IntentSender
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import analytics.AnalyticsTracker
import com.dorronex.android.R
import com.belvarix.pelnotro.activities.CarWashMapActivity
import com.belvarix.pelnotro.feature.FeatureProvider
import com.belvarix.pelnotro.feature.payment.DefaultExceptionHandler
import com.belvarix.pelnotro.feature.payment.tutorial.PaymentTutorialActivity
import com.belvarix.pelnotro.feature.payment.tutorial.fiscal.FiscalCountryPaymentTutorialActivity
import com.belvarix.pelnotro.managers.AppManager
import com.belvarix.pelnotro.managers.RatingManager
import com.belvarix.pelnotro.managers.StationsDataManager
import com.belvarix.pelnotro.models.BusinessUnit
import com.belvarix.pelnotro.models.stations.Station
import com.belvarix.pelnotro.utils.DialogUtils
import com.belvarix.pelnotro.utils.MapUtils
import com.belvarix.pelnotro.utils.bus.BusinessUnitChangedByUser
import com.belvarix.pelnotro.utils.bus.EventBus
import com.belvarix.pelnotro.utils.bus.LocationPermissionStateChanged
import com.belvarix.pelnotro.utils.bus.SuggestionEvent
import com.belvarix.pelnotro.utils.map.StationClusterItem
import com.belvarix.pelnotro.viewmodels.StationsMapViewModel
import com.belvarix.pelnotro.views.map.StationsMapView
import com.belvarix.feature.gamification.game.ui.GamificationGameActivity
import com.belvarix.tools.analytics.AnalyticsLogger
import com.google.android.gms.common.api.Status
import com.google.android.gms.maps.model.LatLngBounds
import com.priretia.payment.fuel.PaymentPreferences
import com.tbruyelle.rxpermissions.RxPermissions
import connectivity.NetworkConnectivity
import fiscal.FiscalUserSignedInRepository
import gamificationbanner.GamificationBannerViewBinder
import gamificationbanner.GamificationBannerViewModel
import gamificationstate.GamificationUserStateProvider
import gamificationusecase.ShowGamificationBannerUseCase
import java.util.Locale
import javax.inject.Inject
import logging.Logger
import menus.ScreenBrightness
import modules.StationModule
import modules.StationsModule
import rx.subscriptions.CompositeSubscription
import rxinterop.toV1Observable
import schedulers.AppSchedulers
import analytics.AnalyticsTagHelper
import settings.SettingsNavigator
import stationcard.StationCardAction
import stationcard.StationCardActionsManager
import stationcard.StationPaymentEvent

@SuppressLint("CheckResult")
class StationsMapFragment : BaseFragment() {

    /**
     * Setter-injected by component.inject in onActivityCreated; the two gamification fields are
     * read by setupGamificationBanner right after, so injection must come first.
     */
    @set:Inject
    internal lateinit var showGamificationBannerUseCase: ShowGamificationBannerUseCase

    @set:Inject
    internal lateinit var gamificationUserStateProvider: GamificationUserStateProvider

    @set:Inject
    internal lateinit var analyticsLogger: AnalyticsLogger

    @set:Inject
    internal lateinit var featureProvider: FeatureProvider

    @set:Inject
    internal lateinit var isFiscalUserSignedInRepository: FiscalUserSignedInRepository

    /**
     * Created in onCreateView; every lifecycle callback that forwards to mapView uses it, so
     * touching it before onCreateView throws.
     */
    private lateinit var view: StationsMapView
    /**
     * Built in onActivityCreated once viewModel is injected; bound in onResume and unbound in
     * onPause.
     */
    private lateinit var viewBinder: StationsMapView.ViewBinder

    private lateinit var gamificationBannerViewBinder: GamificationBannerViewBinder
    /**
     * Registered in onCreate because activity-result launchers must be registered before the
     * fragment is started; its results go to handlePermissionResult.
     */
    lateinit var locationPermissionRequest: ActivityResultLauncher<Array<String>>

    /**
     * Replaced on every onStart and unsubscribed in onStop; null until the first start.
     */
    private var subscription: CompositeSubscription? = null
    /**
     * Shared by both rationale dialogs, so whichever shows first blocks the other; it is never
     * reset, so at most one rationale appears per fragment instance.
     */
    private var rationaleShown = false

    /**
     * Built once in onCreateView and reused; onConnectivityChanged only swaps its message.
     */
    private var offlineDialog: AlertDialog? = null

    /**
     * Compared in onStart to decide whether to reload; lastStopTime starts at 0, so the first
     * start always reloads.
     */
    private var lastStartTime: Long = 0
    private var lastStopTime: Long = 0

    /**
     * Field-injected by component.inject; userRegion supplies the current business unit and its
     * change stream.
     */
    @Inject
    lateinit var viewModel: StationsMapViewModel

    @Inject
    lateinit var applicationContext: Context

    @Inject
    lateinit var userRegion: AppManager

    @Inject
    lateinit var stationsDataManager: StationsDataManager

    @Inject
    lateinit var analyticsTracker: AnalyticsTracker

    @Inject
    lateinit var rxPermissions: RxPermissions

    @Inject
    lateinit var ratingManager: RatingManager

    @Inject
    lateinit var stationCardActionsManager: StationCardActionsManager

    @Inject
    lateinit var paymentPreferences: PaymentPreferences

    /**
     * True until the first automatic region zoom or any marker selection; once false, the first
     * business unit of later starts no longer moves the map.
     */
    private var autoCenterEnabled = true

    /**
     * Order matters: view already exists (onCreateView runs first), injection must precede the
     * ViewBinder constructor, which reads viewModel and applicationContext, and the banner setup
     * needs viewLifecycleOwner.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val component = injector
            .stationsComponent(StationsModule(requireActivity()), StationModule())
        component.inject(this)

        AnalyticsTagHelper.tagScreen(analyticsLogger, this, "stations")

        viewBinder = StationsMapView.ViewBinder(view, viewModel, applicationContext)
        component.bind(viewBinder)
        setupGamificationBanner()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true)
        // 👇 Criamos el lanzador para permisos
        locationPermissionRequest = registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) { permissions: Map<String, Boolean> ->
            handlePermissionResult(permissions)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clears items already in the menu so that only this screen's menu is shown.
        menu.clear()
        inflater.inflate(R.menu.menu_station_map, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The OK button has a null listener, so it just dismisses; the message is replaced later
        // by onConnectivityChanged.
        offlineDialog =
            AlertDialog.Builder(requireContext())
                .setMessage(R.string.service_temporarily_unavailable)
                .setPositiveButton(R.string.button_ok, null)
                .setCancelable(true)
                .create()

        view = StationsMapView(context)
        // The saved map state is nested under EXTRA_MAP_DATA by onSaveInstanceState; it is null on
        // first creation.
        view.mapView.onCreate(savedInstanceState?.getBundle(EXTRA_MAP_DATA))

        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        // The map view does not follow the fragment lifecycle by itself, so each callback forwards
        // to it.
        view.mapView.onDestroy()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        view.mapView.onLowMemory()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        when (item.itemId) {
            R.id.station_map_menu -> {
                // The context menu is only shown while attached to an activity, but the analytics
                // event is tracked and the click consumed in either case.
                activity?.run {
                    ScreenBrightness.show(
                        this,
                        R.menu.menu_station_map_context,
                        menuItemListener
                    )
                }
                analyticsTracker.track("station/menu")
                true
            }
            else -> super.onOptionsItemSelected(item)
        }

    /**
     * Mirrors onResume in reverse: the map pauses first, then the binder and banner stop.
     */
    override fun onPause() {
        super.onPause()

        view.mapView.onPause()

        viewBinder.unbind()
        gamificationBannerViewBinder.stop()
    }

    override fun onResume() {
        super.onResume()

        view.mapView.onResume()

        viewBinder.bind()
        gamificationBannerViewBinder.start()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        val mapViewBundle = Bundle()
        // Map state goes into its own bundle before super, so it is part of outState and read back
        // in onCreateView.
        view.mapView.onSaveInstanceState(mapViewBundle)
        outState.putBundle(EXTRA_MAP_DATA, mapViewBundle)

        super.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()

        lastStartTime = now()
        // With a 15-minute limit: stopped at t and restarted at t+10 min gives 600000 ms ≤ 900000,
        // so no reload; restarted at t+20 min reloads.
        if ((lastStartTime - lastStopTime) > MAX_STOP_RELOAD_INTERVAL_MS) {
            viewModel.reload()
        }

        // Paired with unsubscribeFromDataStore in onStop.
        viewModel.subscribeToDataStore()

        // Read once per start and captured by the zoom stream.
        val mapPadding = resources.getDimensionPixelSize(R.dimen.map_padding)
        val exceptionHandler = DefaultExceptionHandler(requireActivity())

        // A new composite is needed each time because an RxJava 1 CompositeSubscription that has
        // been unsubscribed immediately unsubscribes anything added to it later.
        subscription = CompositeSubscription()
        // Each entry is independent. stationPaymentEvents is subscribed twice: once to hand every
        // payment to the card actions manager on the main thread, and once to log car wash starts
        // only. The business unit stream is also used twice: one subscription drives the zoom and
        // the other refreshes station data for the first unit's country.
        subscription?.addAll(

            // Se observa el estado de conectividad y se abre un diálogo para notificarlo.
            viewModel.serviceErrorEvents()
                .flatMap { observeNetworkConnectivity(this, it) }
                .observeOn(AppSchedulers.main())
                .subscribe { onConnectivityChanged(this, it) },

            viewModel.locationNeededEvents
                .subscribe { showLocationNeededAlert(this, it) },

            viewModel.locationSettingsResolutions
                .subscribe { resolveLocationSettings(this, it) },

            // region zoom
            userRegion.businessUnitChanges()
                .take(1)
                // respondemos al cambio de business unit si no fue seleccionado por el usuario
                .filter { shouldShowStations(this, it) }
                .doOnNext { onBusinessUnitSelected(this, it) }
                .mergeWith(
                    EventBus.observe()
                        .filter { isBusinessUnitChanged(it) }
                        .map { extractBusinessUnit(it) }
                )
                .map { getBounds(it) }
                .subscribe { zoomToBounds(this, mapPadding, it) },

            // mobile payment tutorial
            userRegion.currentBusinessUnit()
                // the tutorial is shown only if mobile payments are enabled in the current country
                .filter { shouldShowPaymentTutorial(it) }
                // the tutorial is supposed to be shown only once
                .filter { isPaymentTutorialNeeded(this, it) }
                .subscribe { openPaymentTutorial(this, it) },

            isFiscalUserSignedInRepository.observeIsSignedIn()
                .toV1Observable()
                .filter { isFiscalTutorialNeeded(this, it) }
                .observeOn(AppSchedulers.main())
                .subscribe { openFiscalPaymentTutorial(this, it) },

            viewModel
                .stationCardActions()
                .subscribe { onStationCardClick(this, it) },

            viewModel
                .locationSettingsRequests
                .subscribe { showLocationServicesDialog(this, it) },

            viewModel
                .stationPaymentEvents
                .observeOn(AppSchedulers.main())
                .subscribe { onStationCardPayment(this, it) },

            viewModel.stationPaymentEvents
                .filter { isCarWashPayment(it) }
                // enviamos un evento de seguimiento si el pago es para un lavado ...
                .subscribe { logCarWashStarted(this, it) },

            // Las excepciones se pasan al manejador por defecto
            viewModel.errors
                .observeOn(AppSchedulers.main())
                .map { toException(it) }
                .subscribe { handleException(exceptionHandler, it) },

            viewModel.ratingPromptEvents()
                .subscribe { promptRating(this, it) },

            viewModel.selectedClusterItems()
                .distinctUntilChanged()
                // no movemos el mapa si se selecciona un marcador
                .doOnNext { onClusterItemClick(this, it) }
                .filter { hasStation(it) }
                .map { getStation(it) }
                .subscribe { trackStationSelected(this, it) },

            // a station picked in the search dialog is selected on the map
            EventBus.observe()
                .filter { it is SuggestionEvent }
                .subscribe { viewModel.selectStation(StationClusterItem((it as SuggestionEvent).station)) },

            userRegion.currentBusinessUnit()
                .take(1)
                .map { getCountryCode(it) }
                .subscribe { updateStationsForCountry(this, it) }
        )

        // Verificamos permisos de ubicación
        checkLocationPermission()
    }

    /**
     * Records the stop time for the reload check in onStart; subscription is non-null here because
     * onStart always precedes onStop.
     */
    override fun onStop() {
        super.onStop()

        lastStopTime = now()

        viewModel.unsubscribeFromDataStore()
        subscription!!.unsubscribe()
    }

    override fun getViewForSnackbar(): ViewGroup =
        view.mapView

    /**
     * Connectivity status is shown only while the fragment is resumed.
     */
    override fun shouldShowConnectivityStatus(): Boolean = isResumed

    override fun supportsConnectivityStatus(): Boolean = true

    /**
     * The banner view model is scoped to this fragment through ViewModelProvider, so repeated
     * lookups return the same instance; the binder follows viewLifecycleOwner and is started and
     * stopped in onResume and onPause.
     */
    private fun setupGamificationBanner() {
        val viewModelBanner = ViewModelProvider(
            this,
            GamificationBannerViewModel.Factory(
                showGamificationBannerUseCase,
                gamificationUserStateProvider
            )
        ).get(GamificationBannerViewModel::class.java)

        gamificationBannerViewBinder = GamificationBannerViewBinder(
            view = view.gamificationBannerView,
            viewModel = viewModelBanner,
            onOpenGame = {
                analyticsLogger.logEvent("gamification_open")
                requireContext().startActivity(GamificationGameActivity.createIntent(requireContext()))
            },
            onOpenSettings = {
                SettingsNavigator(requireActivity()).openSettings(678)
            }
        )

        gamificationBannerViewBinder.attach(viewLifecycleOwner)
    }

    /**
     * Reports granted if either permission is held, but prompts only when fine location is
     * missing. For example, with coarse granted and fine denied and no rationale needed, both
     * permissions are requested again and the result goes to handlePermissionResult.
     */
    private fun checkLocationPermission() {
        val fineLocation = ContextCompat.checkSelfPermission(
            requireContext(), Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED

        val coarseLocation = ContextCompat.checkSelfPermission(
            requireContext(), Manifest.permission.ACCESS_COARSE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED

        EventBus.post(LocationPermissionStateChanged(fineLocation || coarseLocation))

        if (!fineLocation) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    requireActivity(),
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
            ) {
                showLocationRationaleWithAction()
            } else {
                requestLocationPermissions()
            }
        }
    }

    private fun requestLocationPermissions() {
        // Both permissions are requested together, so the user can grant only approximate
        // location.
        locationPermissionRequest.launch(
            arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
        )
    }

    /**
     * A permission missing from the result map counts as denied through getOrDefault. When fine is
     * granted, true is posted; when only coarse is granted, true is posted and a rationale
     * follows; when neither is granted, false is posted.
     */
    private fun handlePermissionResult(permissions: Map<String, Boolean>) {
        when {
            permissions.getOrDefault(Manifest.permission.ACCESS_FINE_LOCATION, false) -> {
                EventBus.post(LocationPermissionStateChanged(true))
            }
            permissions.getOrDefault(Manifest.permission.ACCESS_COARSE_LOCATION, false) -> {
                EventBus.post(LocationPermissionStateChanged(true))
                // The action variant lets the user request the permissions again; the plain alert
                // only informs.
                if (ActivityCompat.shouldShowRequestPermissionRationale(
                        requireActivity(),
                        Manifest.permission.ACCESS_FINE_LOCATION
                    )
                )
                    showLocationRationaleWithAction()
                else {
                    showLocationRationale()
                }
            }
            else -> EventBus.post(LocationPermissionStateChanged(false))
        }
    }

    /**
     * The filter dialog is shown on the parent fragment manager under its own tag.
     */
    private fun showFilter() {
        StationsFilterFragment.newInstance().show(
            parentFragmentManager,
            StationsFilterFragment.TAG
        )
    }

    private fun openCarWashMap() {
        val intent = CarWashMapActivity.newIntent(activity)
        // Starts the car wash map only while the fragment still has a context.
        context?.let {
            it.startActivity(intent)
        }
    }

    /**
     * A station picked in this dialog comes back as a SuggestionEvent on the EventBus, which
     * onStart turns into viewModel.selectStation.
     */
    private fun openSearch() {
        StationsSearchFragment.newInstance().show(
            parentFragmentManager,
            StationsSearchFragment.TAG
        )
    }

    private fun showRegionPicker() {
        // Lists every business unit; the choice goes to the view model through selectRegion.
        DialogUtils.showRegionDialog(
            context,
            BusinessUnit.allBusinessUnits
        ) { selectRegion(it) }
    }

    private fun openWigeogisMap() {
        // Shows URL_WIGEOGIS in a message dialog.
        DialogUtils.MessageDialog(
            context,
            URL_WIGEOGIS
        ).show()
    }

    private fun selectRegion(businessUnit: BusinessUnit) {
        // The view model handles the change; the map zoom follows from a BusinessUnitChangedByUser
        // event on the EventBus when one is posted.
        viewModel.changeBusinessUnit(businessUnit)
    }

    private fun showLocationRationale() {
        // Plain alert used when only coarse location is granted and no rationale is requested by
        // the system.
        if (!rationaleShown) {
            rationaleShown = true

            DialogUtils.showAlert(
                context,
                R.string.permissions_alert_location_rationale_title,
                R.string.permissions_alert_loacation_rationale_message
            )
        }
    }

    private fun showLocationRationaleWithAction() {
        if (!rationaleShown) {
            rationaleShown = true
            DialogUtils.showDialogWithAction(
                activity,
                R.string.permissions_alert_location_rationale_title,
                R.string.permissions_alert_loacation_rationale_message
            ) { requestLocationPermissions() }
        }
    }

    /**
     * Handles the items of the context menu opened from onOptionsItemSelected; it always returns
     * true, so unknown ids are consumed with no action.
     */
    private val menuItemListener: MenuItem.OnMenuItemClickListener =
        MenuItem.OnMenuItemClickListener { menuItem ->
            when (menuItem.itemId) {
                R.id.action_view_other_region -> showRegionPicker()
                R.id.filter_menu -> showFilter()
                R.id.search_menu -> openSearch()
                R.id.action_routex_network -> openWigeogisMap()
                R.id.find_car_wash_menu -> openCarWashMap()
                else -> {}
            }
            true
        }

    /**
     * Wall-clock milliseconds, used only for the start/stop reload interval.
     */
    private fun now() = System.currentTimeMillis()

    companion object {

        // Key of the nested map view bundle in the saved state.
        private const val EXTRA_MAP_DATA = "mapData"

        // 15 * 60 * 1000 = 900000 ms, computed as Int and widened to Long; it fits in Int.
        private const val MAX_STOP_RELOAD_INTERVAL_MS = (15 * 60 * 1000).toLong() // 15 min

        // Shown as the message text by openWigeogisMap.
        private const val URL_WIGEOGIS = "https://routemap.example"

        // Reached only for CAR_WASH_PAYMENT events, through the isCarWashPayment filter.
        private fun logCarWashStarted(self: StationsMapFragment, it: StationPaymentEvent) {
            val bundle = Bundle()

            bundle.putLong("station_id", it.station.stationId)

            self.analyticsLogger.logEvent("carwash_start", bundle)
        }

        // For each service error, takes a single connectivity reading, maps it to a Boolean and
        // converts it to RxJava 1 for the flatMap; the Void argument is ignored.
        private fun observeNetworkConnectivity(self: StationsMapFragment, it: Void?) =
            NetworkConnectivity.observeNetworkConnectivity(self.requireContext())
                .take(1)
                .map { it.available() }
                .toV1Observable()

        // Lowercased with Locale.ROOT, so the label does not depend on the device language.
        private fun trackStationSelected(self: StationsMapFragment, station: Station) =
            self.analyticsTracker.trackEvent(
                AnalyticsTracker.Screen.STATIONS,
                "select station",
                station.name.lowercase(Locale.ROOT),
                "station"
            )

        // A service error with the network up shows the service-unavailable text; with the network
        // down it shows the offline text. The message is always updated, but the dialog is only
        // shown when it is not already showing, and runWhenVisible controls when the show happens.
        private fun onConnectivityChanged(self: StationsMapFragment, networkAvailable: Boolean) {
            val message = self.resources.getString(
                if (networkAvailable) R.string.service_temporarily_unavailable
                else R.string.offline_message
            )
            val dialog = self.offlineDialog!!
            dialog.setMessage(message)
            if (!dialog.isShowing) {
                self.runWhenVisible { showOfflineDialog(self) }
            }
        }

        // The event payload is ignored; only a fixed title and message are shown.
        private fun showLocationNeededAlert(self: StationsMapFragment, o: Any?) =
            DialogUtils.showAlert(
                self.context,
                R.string.alert_find_location_title,
                R.string.permissions_alert_need_location_message
            )

        // Starts the resolution from Play services Status with request code 1; if the intent
        // cannot be sent, the error is logged and not rethrown.
        private fun resolveLocationSettings(self: StationsMapFragment, status: Status) {
            try {
                status.startResolutionForResult(self.activity, 1)
            } catch (e: IntentSender.SendIntentException) {
                Logger.e(
                    e,
                    "Error opening settings activity. Error:"
                )
            }
        }

        // Ignores the unit and gates only on autoCenterEnabled.
        private fun shouldShowStations(self: StationsMapFragment, it: BusinessUnit): Boolean =
            self.autoCenterEnabled

        // Runs after the first automatic zoom passes the filter. Example: first start, flag true,
        // so the map zooms and the flag is cleared; at the next start the take(1) unit is filtered
        // out, and only user-chosen regions from the EventBus still zoom.
        private fun onBusinessUnitSelected(self: StationsMapFragment, it: BusinessUnit) {
            // el ayudante para ver el mapa continúa ... ahora el usuario es libre de navegar
            self.autoCenterEnabled = false
        }

        // Setting the flag before launching makes isPaymentTutorialNeeded, which reads the same
        // preference, reject any later business unit emission.
        private fun openPaymentTutorial(self: StationsMapFragment, it: BusinessUnit) {
            // Guardaremos que ya se ha abierto el tutorial.
            // No queremos que se abra con más frecuencia que una vez.
            self.paymentPreferences.mobileTutorialShown.set(true)
            self.startActivity(PaymentTutorialActivity.createIntent(self.requireContext()))
        }

        private fun openFiscalPaymentTutorial(self: StationsMapFragment, it: Boolean) {
            // Guardaremos que ya se ha abierto el tutorial.
            // No queremos que se abra con más frecuencia que una vez.
            self.paymentPreferences.fiscalTutorialShown.set(true)
            // Launched only when signed in and not shown before, because isFiscalTutorialNeeded
            // filters on both.
            self.startActivity(
                FiscalCountryPaymentTutorialActivity.createIntent(
                    self.requireContext()
                )
            )
        }

        private fun isCarWashPayment(it: StationPaymentEvent) =
            it.type == StationPaymentEvent.Type.CAR_WASH_PAYMENT

        // Errors and other non-Exception throwables are wrapped, with the original as cause,
        // because DefaultExceptionHandler takes an Exception.
        private fun toException(it: Throwable): Exception = if (it is Exception) it else Exception(it)

        private fun handleException(exceptionHandler: DefaultExceptionHandler, it: Exception) {
            exceptionHandler.invoke(it)
        }

        // Only records an essential event with the rating manager; the Void payload is ignored.
        private fun promptRating(self: StationsMapFragment, it: Void?) {
            self.ratingManager.trackEssentialEvent()
        }

        // Runs for every distinct selection, including null, because doOnNext comes before the
        // hasStation filter.
        private fun onClusterItemClick(self: StationsMapFragment, it: StationClusterItem?) {
            // no movemos el mapa si se selecciona un marcador
            self.autoCenterEnabled = false
        }

        // Items that are null or carry no station are not tracked.
        private fun hasStation(it: StationClusterItem?) = (it != null && it.station != null)

        private fun getStation(it: StationClusterItem) = it.station

        private fun onStationCardClick(self: StationsMapFragment, it: StationCardAction) {
            // Card actions are passed as they are to the card actions manager.
            self.stationCardActionsManager.handleAction(it)
        }

        private fun showLocationServicesDialog(self: StationsMapFragment, o: Any?) {
            // Opens the system location settings screen directly instead of showing a dialog.
            SettingsNavigator(self.requireActivity()).openLocationSettings()
        }
        private fun onStationCardPayment(self: StationsMapFragment, it: StationPaymentEvent) =
            self.stationCardActionsManager.handlePayment(it)

        // Only the first business unit of each start is used, because of take(1) upstream.
        private fun getCountryCode(it: BusinessUnit) = it.countryCode

        private fun updateStationsForCountry(self: StationsMapFragment, it: String) {
            // Station data is refreshed for that country code.
            self.stationsDataManager.refreshCountry(it)
        }

        // Relies on offlineDialog built in onCreateView.
        private fun showOfflineDialog(self: StationsMapFragment) = self.offlineDialog!!.show()

        // Stops tutorials in countries whose business unit does not enable mobile payment
        // tutorials.
        private fun shouldShowPaymentTutorial(it: BusinessUnit) =
            it.shouldDisplayMobilePaymentsTutorial()

        // Ignores the unit; needed while mobileTutorialShown is false.
        private fun isPaymentTutorialNeeded(self: StationsMapFragment, it: BusinessUnit) =
            !self.paymentPreferences.mobileTutorialShown.get()!!

        // Both conditions must hold: signed in true with the flag false opens the tutorial, while
        // signed in false skips it whatever the flag is.
        private fun isFiscalTutorialNeeded(self: StationsMapFragment, it: Boolean) =
            it && !self.paymentPreferences.fiscalTutorialShown.get()!!

        private fun isBusinessUnitChanged(it: Any?) = it is BusinessUnitChangedByUser

        // The cast relies on isBusinessUnitChanged having filtered the event first.
        private fun extractBusinessUnit(it: Any?) = (it as BusinessUnitChangedByUser).unit

        private fun getBounds(it: BusinessUnit) = it.bounds

        // Fits the map view to the unit's bounds with the map_padding inset read in onStart.
        private fun zoomToBounds(self: StationsMapFragment, mapPadding: Int, bounds: LatLngBounds) =
            MapUtils.zoomToBounds(self.view.mapView, bounds, mapPadding)
    }
}
