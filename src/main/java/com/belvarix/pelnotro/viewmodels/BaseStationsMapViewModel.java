/*
 * Turns a list of stations, a device location and the selected station into map output. That
 * output is cluster items, a route with the points to zoom to, the user's position for the
 * location button, and prompts for resolving location settings. The constructor builds the
 * subjects, and subscribeToDataStoreInternal then wires them into chains that each end in a
 * subject or a map-events callback. The device location flows through two subjects:
 * locationSubject gets every fix from a location-update request, and lastLocationSubject gets the
 * provider's observed location followed by each non-null value of locationSubject.
 * subscribeLocation can rebuild both feeds when location permission is granted. Subclasses must
 * assign stationViewModels before subscription, because the route, unit and card-status chains
 * read it with no null check.
 */
package com.belvarix.pelnotro.viewmodels;

import android.Manifest;
import android.annotation.SuppressLint;
import android.location.Location;

import agreements.StationsMapEvents;

import com.belvarix.pelnotro.utils.bus.EventBus;
import com.belvarix.pelnotro.utils.bus.LocationEnabledEvent;

import com.belvarix.pelnotro.location.CkeLocationProvider;
import com.belvarix.pelnotro.managers.AppManager;
import com.belvarix.pelnotro.managers.StationsDataManager;
import com.belvarix.pelnotro.models.BusinessUnit;
import com.belvarix.pelnotro.models.stations.Station;
import com.belvarix.pelnotro.utils.LocationFilter;
import com.belvarix.pelnotro.utils.Pair;
import com.belvarix.pelnotro.utils.bus.LocationPermissionStateChanged;
import com.belvarix.pelnotro.utils.map.StationClusterItem;
import com.belvarix.pelnotro.views.map.StationLocationStatus;
import com.directions.route.Route;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.model.LatLng;
import com.tbruyelle.rxpermissions.RxPermissions;

import common.LocationSettings;
import common.StationRouteObservable;

import filters.FeatureFilters;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import logging.Logger;

import mapevents.MapActionEvent;
import mapevents.MapState;

import transformers.LocationBuffer;

import rx.Observable;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;
import rx.subjects.Subject;
import rx.subscriptions.CompositeSubscription;

import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;

public abstract class BaseStationsMapViewModel extends BaseViewModel {

    /**
     * Holds the current selection; because it replays the latest item, selectStations can read it
     * with take(1) whenever a new station list arrives.
     */
    final BehaviorSubject<StationClusterItem> selectedStationSubject;
    /**
     * Receives the route of each published route state, including null when the state has no
     * route.
     */
    final BehaviorSubject<Route> routeSubject;
    final Observable<StationClusterItem> selectedStation;
    private final StationsMapEvents mapEvents;
    /**
     * Carries single-point lists of the user's position, emitted after a zoom-to-location action
     * once location is reported enabled.
     */
    private final PublishSubject<List<LatLng>> userPointsSubject = PublishSubject.create();
    /**
     * Carries the station point, plus the user point for distant stations, whenever a route state
     * has at least one point.
     */
    private final PublishSubject<List<LatLng>> zoomPointsSubject = PublishSubject.create();
    /**
     * Emits once each time a location permission request is denied.
     */
    public final Observable<Object> noAction;
    public final Observable<List<LatLng>> routePoints = userPointsSubject.asObservable();
    public final Observable<List<LatLng>> zoomPoints = zoomPointsSubject.asObservable();
    /**
     * Holds the latest cluster item list; each new list also re-resolves the selected station in
     * subscribeToDataStoreInternal.
     */
    final BehaviorSubject<List<StationClusterItem>> stationsSubject;
    final Observable<List<StationClusterItem>> stations;
    public final Observable<MapState> mapStateEvents;
    public final Observable<MapActionEvent> mapActionEvents;
    public final Observable<Throwable> errorEvents;
    public final Observable<Object> resetEvents;
    private final PublishSubject<Status> statusSubject = PublishSubject.create();
    public final Observable<Status> statusUpdates = statusSubject.asObservable();
    private final PublishSubject<Void> refreshSubject = PublishSubject.create();
    private final PublishSubject<Object> noActionSubject = PublishSubject.create();
    private final PublishSubject<MapAction> actionSubject = PublishSubject.create();

    /**
     * Gets the provider's observed location and then every non-null fresh fix, but can still
     * receive null when tracking reports location disabled or fails.
     */
    final BehaviorSubject<Location> lastLocationSubject;
    final LocationSettings preferences;
    Observable<StationViewModel> stationViewModels;
    /**
     * Starts empty and is fed by the location-update request; subscribeLocation(true) pushes null
     * into it first.
     */
    final BehaviorSubject<Location> locationSubject = BehaviorSubject.create();
    public final Observable<Location> locationUpdates = locationSubject.asObservable();
    final CkeLocationProvider locationProvider;
    /**
     * Used only for the location settings check in subscribeToDataStoreInternal, not for the
     * updates requested in subscribeLocation.
     */
    private LocationRequest locationRequest = LocationRequest.create().setPriority(100);
    Observable<List<Station>> stationsData;
    /**
     * A PublishSubject, so unlike stationsSubject it replays nothing to late subscribers.
     */
    Subject<List<Station>, List<Station>> stationsDataSubject;
    final StationsDataManager stationsDataManager;
    boolean firstLoad = true;
    final AppManager configManager;
    final RxPermissions rxPermissions;
    private CompositeSubscription locationSubscription;

    public BaseStationsMapViewModel(StationsDataManager stationsDataManager, CkeLocationProvider
            locationProvider, RxPermissions rxPermissions, LocationSettings
                                            preferences, AppManager configManager, StationsMapEvents
                                            mapEvents) {
        this.stationsDataManager = stationsDataManager;
        this.locationProvider = locationProvider;
        this.rxPermissions = rxPermissions;
        this.preferences = preferences;
        this.configManager = configManager;
        this.selectedStationSubject = BehaviorSubject.create();
        this.routeSubject = BehaviorSubject.create();
        this.selectedStation = selectedStationSubject.asObservable();
        this.stationsSubject = BehaviorSubject.create();
        this.stations = stationsSubject.asObservable();
        this.lastLocationSubject = BehaviorSubject.create();
        this.mapEvents = mapEvents;
        this.mapStateEvents = mapEvents.getMapStates();
        this.mapActionEvents = mapEvents.getMapActions();
        this.errorEvents = mapEvents.getErrors();
        this.resetEvents = mapEvents.getResets();
        this.noAction = noActionSubject.asObservable();
        // Runs from the constructor, so any subclass override executes before the subclass's own
        // field initializers.
        initStreams();
    }

    /**
     * For a distant station, emits a route-less state right away, then the same state with the
     * route found from the first non-null location. If routing fails, it emits the route-less
     * state again. Any other status, including null, yields a single YOU_ARE_HERE state with no
     * route.
     */
    private Observable<StationRouteState> fetchRoute(StationRouteState stationRouteState) {
        if (stationRouteState.status == StationLocationStatus.STATION_TOO_FAR) {
            return new StationRouteObservable(
                    stationRouteState.station.station,
                    locationUpdates.filter(BaseStationsMapViewModel::hasLocation).take(1))
                    .toObservable()
                    .map(route -> withRoute(stationRouteState, route))
                    .doOnNext(BaseStationsMapViewModel::logNewRoute)
                    .onErrorReturn(e -> new StationRouteState(stationRouteState.station))
                    .startWith(Observable.just(new StationRouteState(stationRouteState.station)));
        } else {
            return Observable.just(new StationRouteState(stationRouteState.station, StationLocationStatus
                    .YOU_ARE_HERE));
        }
    }

    /**
     * Example: a STATION_TOO_FAR state gives two points, the station and then the user;
     * YOU_ARE_HERE gives only the station; a null station gives an empty list. location is read
     * only in the first case, where routeWithLocation has already filtered out null.
     */
    private static StationRouteState withRoutePoints(StationRouteState state, Location location) {
        final List<LatLng> points = new ArrayList<>();
        if (state.station != null) {
            Station station = state.station.station;
            points.add(new LatLng(station.getLatitude(), station.getLongitude()));
            if (state.status == StationLocationStatus.STATION_TOO_FAR) {
                points.add(new LatLng(location.getLatitude(), location.getLongitude()));
            }
        }
        return state.withPoints(points);
    }

    /**
     * Because locationUpdates replays, an existing non-null fix answers at once; otherwise this
     * waits for the next fix.
     */
    private Observable<StationRouteState> routeWithLocation(StationRouteState state) {
        return locationUpdates.filter(BaseStationsMapViewModel::isLocationPresent)
                .take(1)
                .map(location -> withRoutePoints(state, location));
    }

    /**
     * The route is always pushed, even when null, so an old route is replaced. Zoom happens only
     * with points, so a state for a filtered-out station moves nothing.
     */
    private void publishRouteState(StationRouteState state) {
        routeSubject.onNext(state.route);
        if (state.points.size() > 0) {
            Logger.d("sending new points to zoom");
            zoomPointsSubject.onNext(state.points);
        }
    }

    private void handlePermissionResult(Boolean granted) {
        EventBus.post(new LocationPermissionStateChanged(granted));
        // A grant starts the zoom-to-location flow through actionSubject; a denial only signals
        // noAction.
        if (granted) {
            actionSubject.onNext(MapAction.ZOOM_TO_CURRENT_LOCATION);
        } else {
            noActionSubject.onNext(new Object());
        }
    }

    /**
     * Only the first settings result is taken for each action, so every action does its own
     * settings check.
     */
    private Observable<ActionResult> handleAction(Observable<LocationSettingsResult> permissionRequest, MapAction action) {
        return permissionRequest.take(1).map(result -> createActionResult(action, result));
    }

    private void handleActionResult(ActionResult result) {
        MapAction action = result.getAction();
        Status status = result.getPayload().getStatus();
        // RESOLUTION_REQUIRED goes out on statusUpdates. Any other status code counts as enabled
        // for a zoom action, which the button chain in subscribeToDataStoreInternal waits for.
        // NO_ACTION gets no response.
        if (status.getStatusCode() == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
            statusSubject.onNext(status);
        } else {
            if (action == MapAction.ZOOM_TO_CURRENT_LOCATION) {
                EventBus.post(new LocationEnabledEvent(true));
            }
        }
    }

    /**
     * The event itself is ignored; this replays the latest last-known location, or waits for one,
     * skipping null.
     */
    private Observable<Location> waitForLocation(LocationEnabledEvent event) {
        return lastLocationSubject.filter(BaseStationsMapViewModel::isLocationSet).take(1);
    }

    /**
     * Strict greater-than keeps the first of equally close stations: distances 50, 30, 30 return
     * the second item. A null location or an empty list returns null.
     */
    final StationClusterItem findNearestStation(List<StationClusterItem> stations, Location
            location) {

        double shortestDistance = Double.MAX_VALUE;
        StationClusterItem shortestStation = null;

        if (location == null) {
            return null;
        }

        for (StationClusterItem station : stations) {
            double distance = distanceTo(station, location);
            if (shortestDistance > distance) {
                shortestDistance = distance;
                shortestStation = station;
            }
        }
        return shortestStation;
    }

    final float distanceTo(StationClusterItem station, Location location) {
        float[] results = new float[1];
        // Location.distanceBetween writes the distance in meters into results[0].
        Location.distanceBetween(location.getLatitude(), location.getLongitude(),
                station.getPosition().latitude, station.getPosition().longitude, results);
        return results[0];
    }

    /**
     * Package-private and non-final, so a subclass can replace how stationsData is created.
     */
    void initStreams() {
        stationsDataSubject = PublishSubject.create();
        stationsData = stationsDataSubject.asObservable();
    }

    /**
     * The TreeSet drops pairs that compare as equal, which only the same station listed twice does.
     */
    final List<StationClusterItem> sortByDistance(List<StationClusterItem> stations, Location
            location) {
        // The result is ascending by distance. If both distance and id are equal, the TreeSet
        // keeps only the first pair it got.
        TreeSet<Pair<Float, StationClusterItem>> sortedSet = new TreeSet<>((o1, o2) -> compareDistance(o1, o2));
        for (StationClusterItem shop : stations) {
            float distance = distanceTo(shop, location);
            sortedSet.add(new Pair<>(distance, shop));
        }
        List<StationClusterItem> sortedStations = new ArrayList<>(sortedSet.size());
        for (Pair<Float, StationClusterItem> shop : sortedSet) {
            sortedStations.add(shop.second);
        }
        return sortedStations;
    }

    public Observable<Void> loadStations() {
        // Each data-state emission runs a new query with the filter that is current at that
        // moment. Only empty results pass the filter, so the returned stream emits null exactly
        // when a query finds no stations.
        return stationsDataManager.getDataState()
                .flatMap(this::fetchStations)
                .filter(BaseStationsMapViewModel::isEmptyList)
                .map(BaseStationsMapViewModel::toVoid);
    }

    private static Boolean isSameStation(StationClusterItem item, StationClusterItem
            position) {
        // Matches by station id rather than by item identity, so a freshly built item for the same
        // station still matches.
        return position.getStation().getStationId() == item.getStation().getStationId();
    }

    private static List toLatLngList(Location location) {
        LatLng point = new LatLng(location.getLatitude(), location.getLongitude());
        List latLngPoints = new ArrayList<>();
        latLngPoints.add(point);
        return latLngPoints;
    }

    private static Observable<wb.StationEvents> getRouteObservable(StationViewModel stationViewModel) {
        // Observable.never() for a null view model makes the switchMap drop the previous
        // card-status stream and forward nothing until the next view model.
        return stationViewModel == null ? Observable.never() : stationViewModel.cardStatus;
    }

    private static Observable<StationClusterItem> findMatchingStation(List<StationClusterItem> stations,
                                                  StationClusterItem selectedItem) {
        // The first item with the same station id wins; if none matches, null is emitted, so
        // selectStation(null) clears the selection when a new list no longer contains it.
        return Observable.from(stations)
                .filter(position -> BaseStationsMapViewModel.isSameStation
                        (selectedItem, position))
                .take(1).defaultIfEmpty(null);
    }

    private Observable<StationClusterItem> selectStations(List<StationClusterItem>
                                               stationClusterItems) {
        // take(1) reads the current selection once per list. A null selection is filtered out, so
        // it stays null and is not matched.
        return selectedStation
                .take(1)
                .filter(BaseStationsMapViewModel::isItemPresent)
                .switchMap(item ->
                        BaseStationsMapViewModel.findMatchingStation
                                (stationClusterItems, item));
    }

    private Observable<Location> trackLocation(Observable<Location> locationRequest) {
        // Each preference change switches streams: enabled subscribes to the given location
        // source, disabled emits a single null. On an error it logs and emits null, and the stream
        // completes, so updates stop until subscribeLocation builds new chains.
        return preferences.observeLocationEnabled()
                .doOnNext(BaseStationsMapViewModel::logLocationEnabled)
                .switchMap(locationEnabled -> locationIfEnabled
                        (locationRequest, locationEnabled))
                .onErrorReturn(BaseStationsMapViewModel::recoverLocationError);
    }

    private LocationRequest buildLocationRequest() {
        // Balanced-power updates every 20 seconds, and no more often than every 5 seconds.
        return LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
                .setInterval(20000L)
                .setFastestInterval(5000L);
    }

    private static StationViewModel filterByCountry(StationViewModel vm, BusinessUnit
            unit) {
        // Passes the view model only when its station's country code equals the business unit's;
        // otherwise, or for null, returns null, which later routes as a no-station state.
        if (vm != null && vm.station.getCountryCode().equals(unit.getCountryCode())) {
            return vm;
        }
        return null;
    }

    @SuppressLint("MissingPermission")
    private void subscribeLocation(boolean addLastLocation) {
        // Removing the earlier location subscription from the CompositeSubscription also
        // unsubscribes it, so repeated calls never leave two location feeds running.
        if (locationSubscription != null) {
            compositeSubscription.remove(locationSubscription);
        }

        if (addLastLocation) {
            // Clears the replayed fix, so routeWithLocation and the last-location feed do not
            // reuse a fix from before this call.
            locationSubject.onNext(null);
        }

        // startWith(Observable) concatenates: the provider's observeLocation values come first,
        // and locationUpdates is subscribed only after that completes.
        Observable<Location> lastLocationRequest = this.locationUpdates
                .startWith(locationProvider.observeLocation());

        locationSubscription = new CompositeSubscription();
        locationSubscription.addAll(
                trackLocation(
                        locationProvider.requestLocationUpdates(buildLocationRequest())
                )
                        .subscribe(locationSubject::onNext, BaseStationsMapViewModel::logFreshLocationError),
                trackLocation(lastLocationRequest.filter(BaseStationsMapViewModel::isValidLocation))
                        .subscribe(lastLocationSubject::onNext, BaseStationsMapViewModel::logLocationErrorFinal)
        );
        // Holding both feeds in one nested CompositeSubscription lets the next call remove them
        // together.
        compositeSubscription.add(locationSubscription);
    }

    private static Observable<Location> locationIfEnabled(Observable<Location> locationRequest, Boolean
            locationEnabled) {
        // The single null lets consumers see that there is no location, instead of keeping the
        // last fix.
        return locationEnabled ? locationRequest : Observable.just(null);
    }

    /**
     * Orders by distance, then by station id, so the TreeSet keeps every station.
     */
    private static int compareDistance(Pair<Float, StationClusterItem> o1, Pair<Float,
            StationClusterItem> o2) {
        // Example: (120, id 7), (300, id 2), (120, id 3) sorts to id 3, id 7, id 2.
        int byDistance = Float.compare(o1.first, o2.first);
        return byDistance != 0 ? byDistance : Long.compare(o1.second.getStation().getStationId(),
                o2.second.getStation().getStationId());
    }

    private Observable<StationViewModel> observeUnitMatch(StationViewModel viewModel) {
        // Reads only the first business unit for each view model, so a later unit change does not
        // re-filter the current one.
        return configManager.getBusinessUnit()
                .take(1).map(sharedPreferences -> BaseStationsMapViewModel
                        .filterByCountry(viewModel, sharedPreferences));
    }

    private static Observable<StationRouteState> observeRouteStatus(StationViewModel viewModel) {
        if (viewModel != null) {
            // distinctUntilChanged keeps repeated equal statuses from restarting route fetching.
            return viewModel.locationStatus.distinctUntilChanged()
                    .map(status -> createStationState(viewModel, status));
        } else {
            return Observable.just(new StationRouteState(null, null));
        }
    }

    public void refreshLocation() {
        // Starts a location permission request through refreshSubject and handlePermissionResult.
        refreshSubject.onNext(null);
    }

    public Observable<Location> getLocation() {
        return lastLocationSubject.asObservable();
    }

    public Observable<List<LatLng>> getRoutePoints() {
        // Returns the user-position points from the location button, not the points of the route.
        return routePoints.asObservable();
    }

    public Observable<Route> getRoute() {
        return routeSubject.asObservable();
    }

    public void selectStation(StationClusterItem marker) {
        selectedStationSubject.onNext(marker);
    }

    public Observable<StationClusterItem> getSelectedStation() {
        return selectedStation;
    }

    public Observable<StationViewModel> getStationViewModels() {
        return stationViewModels;
    }

    public Observable<MapState> getMapState() {
        return mapEvents.getMapStates();
    }

    public Observable<List<StationClusterItem>> getStationsList() {
        return this.stations;
    }

    public Observable<List<Station>> getStationsData() {
        return this.stationsData;
    }

    /** Shows the stations on the map and hands them to the stations-data stream. */
    final void publishStations(List<Station> stations) {
        // Cluster items go out before the raw list, so selection re-matching starts before
        // stationsData subscribers get the stations.
        List<StationClusterItem> items = new ArrayList<>(stations.size());
        for (Station station : stations) {
            items.add(new StationClusterItem(station));
        }
        stationsSubject.onNext(items);
        stationsDataSubject.onNext(stations);
    }

    @Override
    public void subscribeToDataStoreInternal(CompositeSubscription cs) {

        // Asks for location settings for the high-priority locationRequest; setAlwaysShow(true) is
        // passed to the settings request. The result stream is read once per allowed action.
        final Observable<LocationSettingsResult> locationSettingsData = locationProvider
                .checkLocationSettings(new LocationSettingsRequest.Builder().addLocationRequest(locationRequest).setAlwaysShow(true).build())
                .compose(new LocationBuffer<>())
                .lift(new LocationFilter<>());

        final Observable<LocationEnabledEvent> locationEnabledEvents = EventBus.observe()
                .filter(BaseStationsMapViewModel::isMapEvent)
                .cast(LocationEnabledEvent.class);

        // switchMap drops matching for an older list once a newer one arrives.
        cs.add(stationsSubject
                .switchMap(this::selectStations)
                .subscribe(this::selectStation));

        // Starts location feeds before the chains below, resetting the replayed fix to null.
        subscribeLocation(true);

        // Only grants go through, and only after a change to a different permission event, so they
        // rebuild the location feeds without clearing the current fix.
        cs.add(EventBus.observe()
                .filter(BaseStationsMapViewModel::isPermissionEvent)
                .cast(LocationPermissionStateChanged.class)
                .distinctUntilChanged()
                .filter(LocationPermissionStateChanged::isGranted)
                .subscribe(this::onPermissionChanged));

        // Each stage uses switchMap, so a new station view model cancels country lookup, status
        // tracking, route fetching and point building still in progress for the previous one.
        cs.addAll(stationViewModels
                        .doOnNext(BaseStationsMapViewModel::logWaitingForRoute)
                        .switchMap(this::observeUnitMatch)
                        .switchMap(BaseStationsMapViewModel::observeRouteStatus)
                        .switchMap(this::fetchRoute)
                        .switchMap(this::routeWithLocation)
                        .subscribe(this::publishRouteState),

                refreshSubject
                        .switchMap(this::requestLocationPermission)
                        .subscribe(this::handlePermissionResult),

                actionSubject
                        .filter(BaseStationsMapViewModel::isActionAllowed)
                        .switchMap(action -> handleAction(locationSettingsData, action))
                        .subscribe(this::handleActionResult),

                actionSubject
                        .switchMap(action -> takeOneForAction(locationEnabledEvents, action))
                        .filter(LocationEnabledEvent::isEnabled)
                        .switchMap(this::waitForLocation)
                        .map(BaseStationsMapViewModel::toLatLngList)
                        .doOnNext(BaseStationsMapViewModel::logLocationFromButton)
                        .subscribe(userPointsSubject::onNext)
        );
        cs.add(stationViewModels.switchMap(BaseStationsMapViewModel::getRouteObservable).subscribe(mapEvents::onCardStatus));
        // Started after all chains above are subscribed.
        mapEvents.start();
    }

    @Override
    public void unsubscribeFromDataStore() {
        super.unsubscribeFromDataStore();
        // Stops map events after the base class handles its own subscriptions.
        mapEvents.stop();
    }

    private static void logNewRoute(StationRouteState route) {
        Logger.d("Got new route");
    }

    private static Boolean isLocationPresent(Location location) {
        return location != null;
    }

    private static Boolean isItemPresent(StationClusterItem item) {
        return item != null;
    }

    /**
     * The request's result Boolean reaches handlePermissionResult.
     */
    private Observable<Boolean> requestLocationPermission(Void aVoid) {
        return rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private static Boolean isActionAllowed(MapAction action) {
        return action == MapAction.ZOOM_TO_CURRENT_LOCATION || action == MapAction.NO_ACTION;
    }

    private ActionResult createActionResult(MapAction action, LocationSettingsResult result) {
        return new ActionResult(action, result);
    }

    private static <T> Observable<T> takeOneForAction(Observable<T> observable, MapAction action) {
        // The action only selects which stream to restart; one event is taken per action.
        return observable.take(1);
    }

    private static Boolean isLocationSet(Location location) {
        return location != null;
    }

    private static void logLocationFromButton(List latLngPoints) {
        Logger.d("new location - from button");
    }

    private static Boolean isPermissionEvent(Object event) {
        return event instanceof LocationPermissionStateChanged;
    }

    private void onPermissionChanged(LocationPermissionStateChanged permissionStateChanged) {
        subscribeLocation(false);
    }

    private static void logWaitingForRoute(StationViewModel viewModel) {
        Logger.d("Started waiting for new route");
    }

    private static void logLocationEnabled(Boolean locationEnabled) {
        Logger.w("Location enabled %s", locationEnabled);
    }

    /**
     * Returning null lets onErrorReturn emit a final null.
     */
    private static Location recoverLocationError(Throwable e) {
        Logger.e(e, "Location error:");
        return null;
    }

    private Observable<List<Station>> fetchStations(StationsDataManager.StationsDataState data) {
        // The data state is ignored; it only triggers a new query.
        return stationsDataManager.getStationsByQuery(FeatureFilters.current());
    }

    private static Boolean isEmptyList(List list) {
        return list.size() == 0;
    }

    private static Void toVoid(List s) {
        return null;
    }

    private static void logFreshLocationError(Throwable e) {
        Logger.w("Fresh location error FINAL - unsubscribing");
    }

    private static Boolean isValidLocation(Location location) {
        return location != null;
    }

    private static void logLocationErrorFinal(Throwable e) {
        Logger.w("Location error FINAL - unsubscribing");
    }

    private static Boolean isMapEvent(Object event) {
        return event instanceof LocationEnabledEvent;
    }

    private static StationRouteState createStationState(StationViewModel viewModel, StationLocationStatus
            status) {
        return new StationRouteState(viewModel, status);
    }

    private static Boolean hasLocation(Location current) {
        return current != null;
    }

    private static StationRouteState withRoute(StationRouteState stationRouteState, Route r) {
        // Keeps the station and status, adds the route, and leaves points null until withPoints
        // fills them.
        return new StationRouteState(stationRouteState.station, null, r, stationRouteState.status);
    }

    // Internal models

    enum MapAction {
        /**
         * ZOOM_TO_CURRENT_LOCATION is sent after permission is granted; NO_ACTION is never sent by
         * the code here.
         */
        ZOOM_TO_CURRENT_LOCATION, NO_ACTION
    }

    /**
     * Value passed between route stages. Each stage builds a new instance, and withPoints copies
     * every field except points.
     */
    public static class StationRouteState {
        public final StationViewModel station;
        public final Route route;
        public final StationLocationStatus status;
        public final List<LatLng> points;

        public StationRouteState(StationViewModel station) {
            // Defaults to STATION_TOO_FAR, which fetchRoute uses for a state with no route yet.
            this(station, StationLocationStatus.STATION_TOO_FAR);
        }

        public StationRouteState(StationViewModel station,
                                 StationLocationStatus status) {
            this(station, new ArrayList<LatLng>(), null, status);
        }

        public StationRouteState(StationViewModel station,
                                 List<LatLng> points,
                                 Route route,
                                 StationLocationStatus status) {
            this.station = station;
            this.points = points;
            this.route = route;
            this.status = status;
        }

        public StationRouteState withPoints(List<LatLng> points) {
            return new StationRouteState(this.station, points, this.route, this.status);
        }
    }

    /**
     * Pairs a settings result with the action that asked for it, so handleActionResult can decide
     * whether to post the enabled-location event.
     */
    class ActionResult {
        LocationSettingsResult payload;
        MapAction action;

        ActionResult(MapAction action, LocationSettingsResult payload) {
            this.action = action;
            this.payload = payload;
        }

        MapAction getAction() {
            return action;
        }

        LocationSettingsResult getPayload() {
            return payload;
        }
    }
}
