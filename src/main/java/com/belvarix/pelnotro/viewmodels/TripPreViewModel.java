/*
 * Prepares a new trip before tracking: it streams the device location, preselects a vehicle whose
 * odometer becomes the trip's start reading, and runs the start sequence. startTrip stamps the
 * start time and emits the trip, which triggers a fine location permission request whose result is
 * posted on the EventBus. On a grant, one branch checks location settings, and another waits for
 * the first settings event and emits the trip as ready or signals that settings are disabled.
 * subscribeToDataStoreInternal must run before startTrip, since these subjects only deliver to
 * existing subscribers.
 */
package com.belvarix.pelnotro.viewmodels;

import android.annotation.SuppressLint;

import data.DataStore;

import com.belvarix.pelnotro.location.CkeLocationProvider;
import com.belvarix.pelnotro.managers.AppManager;
import com.belvarix.pelnotro.models.BusinessUnit;
import com.belvarix.pelnotro.models.Trip;
import com.belvarix.pelnotro.models.Vehicle;
import com.belvarix.pelnotro.utils.LocationConverter;
import com.belvarix.pelnotro.utils.LocationFilter;
import com.belvarix.pelnotro.utils.Pair;
import com.belvarix.pelnotro.utils.bus.LocationPermissionStateChanged;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.Date;

import logging.Logger;

import transformers.LocationBuffer;

import com.belvarix.pelnotro.utils.bus.LocationSettingsChanged;
import com.belvarix.pelnotro.utils.bus.EventBus;

import rx.Observable;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;

public class TripPreViewModel extends BaseViewModel {

    private final PublishSubject<Trip> tripSubject = PublishSubject.create();
    private final PublishSubject<Status> statusSubject = PublishSubject.create();
    private final PublishSubject<Trip> tripReadySubject = PublishSubject.create();
    private final PublishSubject<Object> permissionDeniedSubject = PublishSubject.create();
    private final PublishSubject<Object> settingsDisabledSubject = PublishSubject.create();
    private final PublishSubject<Trip> permissionGrantedSubject = PublishSubject.create();
    /**
     * Keeps the latest location so a late subscriber gets the current position at once.
     */
    private final BehaviorSubject<LatLng> locationSubject = BehaviorSubject.create();
    /**
     * Latest odometer value; each one becomes the trip's start odometer.
     */
    private final BehaviorSubject<Integer> odometerSubject = BehaviorSubject.create();
    /**
     * Last odometer value emitted for a vehicle, used to notice a new reading on the same vehicle.
     */
    private int lastOdometer;

    public final Observable<Trip> tripObservable = tripSubject.asObservable();
    public final Observable<Status> statusObservable = statusSubject.asObservable();
    public final Observable<Trip> tripReadyObservable = tripReadySubject.asObservable();
    public final Observable<Object> permissionDeniedObservable = permissionDeniedSubject.asObservable();
    public final Observable<Object> settingsDisabledObservable = settingsDisabledSubject.asObservable();
    private final DataStore dataStore;
    /**
     * Used only for the location settings check; updates use the separate request built in
     * subscribeToDataStoreInternal.
     */
    private LocationRequest locationRequest = LocationRequest.create().setPriority(100);
    private final CkeLocationProvider locationProvider;
    public final VehicleViewModel vehicleViewModel;
    public final Observable<LatLngBounds> boundsObservable;

    public final RxPermissions permissionManager;

    private final Trip trip;

    public TripPreViewModel(DataStore dataStore, AppManager appManager, CkeLocationProvider locationProvider,
                            VehicleViewModel vehicleViewModel, RxPermissions permissionManager) {
        this.dataStore = dataStore;
        this.locationProvider = locationProvider;
        this.vehicleViewModel = vehicleViewModel;
        this.permissionManager = permissionManager;
        // Created here, and the same instance flows through every stage.
        this.trip = new Trip();
        this.boundsObservable = appManager.getBusinessUnit()
                .map(TripPreViewModel::boundsOf);
    }

    /**
     * Takes only the first settings event after the grant and pairs it with the trip.
     */
    private static Observable<Pair<Trip, LocationSettingsChanged>> combineWithTrip(
            Observable<LocationSettingsChanged> observable, Trip trip) {
        return observable.take(1).map(result -> pairWithTrip(trip, result));
    }

    /**
     * Enabled settings release the trip on tripReadyObservable; otherwise the disabled observable
     * fires with a fresh marker object.
     */
    private void onSettingsResult(Pair<Trip, LocationSettingsChanged> pair) {
        final Trip trip = pair.first;
        if(pair.second.isEnabled()) {
            tripReadySubject.onNext(trip);
        } else {
            this.settingsDisabledSubject.onNext(new Object());
        }
    }

    /**
     * Broadcasts the permission state on the EventBus in both cases before branching.
     */
    private void onPermissionResult(Pair<Trip, Boolean> pair) {
        final Trip trip = pair.first;
        final boolean isGranted = pair.second;
        EventBus.post(new LocationPermissionStateChanged(isGranted));
        if(isGranted) {
            permissionGrantedSubject.onNext(trip);
        } else {
            this.permissionDeniedSubject.onNext(new Object());
        }
    }

    /**
     * Status code 6 goes to the view through statusObservable; any other status is announced as
     * enabled settings on the EventBus, which the combineWithTrip branch listens for.
     */
    private void onResolutionResult(LocationSettingsResult locationResult) {
        Status s = locationResult.getStatus();
        if(s.getStatusCode() == 6) {
            // User can get into the proper state.
            statusSubject.onNext(s);
        } else {
            EventBus.post(new LocationSettingsChanged(true));
        }
    }

    /**
     * The emission starts the permission request.
     */
    public void startTrip() {
        trip.setTimestampStart(new Date());
        tripSubject.onNext(trip);
    }

    private static Pair<Trip, LocationSettingsChanged> pairWithTrip(Trip trip, LocationSettingsChanged status) {
       return new Pair<>(trip, status);
    }

    /**
     * A non-null vehicle emits its odometer when it differs from the trip's vehicle or its reading
     * differs from the last one emitted, e.g. the same vehicle updated from 4000 to 4020 emits
     * 4020. A null vehicle emits 0 unless the trip reports it as already assigned. The vehicle is
     * set on the trip in every case.
     */
    void onVehicleSelected(Vehicle vehicle) {

        if(vehicle == null) {
            if(!trip.isGivenVehicleAlreadyAssigned(vehicle)) {
                this.emitOdometer(0);
                this.lastOdometer = 0;
            }
        }  else {
            if(!trip.isGivenVehicleAlreadyAssigned(vehicle) || vehicle.getOdometerValue() != lastOdometer) {
                this.emitOdometer(vehicle.getOdometerValue());
                this.lastOdometer = vehicle.getOdometerValue();
            }
        }

        trip.setVehicle(vehicle);
    }

    @SuppressLint("MissingPermission")
    @Override
    public void subscribeToDataStoreInternal(CompositeSubscription subscriber) {

        // Interval of 10 minutes, with updates no faster than once a minute.
        final LocationRequest locationRequest = LocationRequest
                .create()
                .setPriority(104)
                .setInterval(10*60*1000)
                .setFastestInterval(60*1000);

        // Narrows the EventBus to LocationSettingsChanged events.
        final Observable<LocationSettingsChanged> settingsChangedObservable = EventBus.observe()
                .filter(TripPreViewModel::isLocationSettingsEvent)
                .cast(LocationSettingsChanged.class);

        // A new trip emission replaces any pending permission request.
        final Observable<Boolean> permissionResultObservable = tripObservable
                .switchMap(this::requestLocationPermission);

        final Observable<LocationSettingsResult> locationResultObservable =
                locationProvider
                        .checkLocationSettings(new LocationSettingsRequest.Builder()
                                .addLocationRequest(this.locationRequest)
                                .setAlwaysShow(true)
                                .build())
                        .compose(new LocationBuffer<>())
                        .lift(new LocationFilter<>());

        // Because startWith(Observable) concatenates, the periodic updates are requested only
        // after observeLocation completes, and errors are logged. The last vehicle is preselected
        // once unless a selection comes first. The odometer subject feeds the trip's start
        // reading, and zip pairs each started trip with its permission result in order. Each grant
        // starts both settings branches, and each branch takes only its first result.
        subscriber.addAll(locationProvider.requestLocationUpdates(locationRequest)
                .startWith(locationProvider.observeLocation())
                .map(LocationConverter::toLatLng)
                .subscribe(locationSubject::onNext, Logger::d),
        dataStore.getLastVehicle().take(1)
                .filter(TripPreViewModel::isVehicleSet)
                .takeUntil(this.vehicleViewModel.getSelectedVehicle())
                .subscribe(this.vehicleViewModel::selectVehicle),
                this.vehicleViewModel
                        .getSelectedVehicle()
                        .subscribe(this::onVehicleSelected),
                odometerSubject.subscribe(trip::setOdometerStart),
                Observable.zip(tripObservable, permissionResultObservable, Pair::new)
                        .subscribe(this::onPermissionResult),
                permissionGrantedSubject
                        .switchMap(trip -> waitForTrip(locationResultObservable, trip))
                        .subscribe(this::onResolutionResult),
                permissionGrantedSubject
                        .switchMap(trip -> combineWithTrip(settingsChangedObservable, trip))
                        .subscribe(this::onSettingsResult));

    }

    private static LatLngBounds boundsOf(BusinessUnit unit) {
        return unit.getBounds();
    }

    private static Boolean isLocationSettingsEvent(Object event) {
        return event instanceof LocationSettingsChanged;
    }

    /**
     * The trip is ignored; each call requests fine location permission again.
     */
    private Observable<Boolean> requestLocationPermission(Trip trip) {
        return this.permissionManager.request("android.permission.ACCESS_FINE_LOCATION");
    }

    private static Boolean isVehicleSet(Vehicle vehicle) {
        return vehicle != null;
    }

    /**
     * The trip is ignored; only the first settings check result is taken.
     */
    private static Observable<LocationSettingsResult> waitForTrip(Observable<LocationSettingsResult> source, Trip trip) {
        return source.take(1);
    }

    public void emitOdometer(int value) {
        this.odometerSubject.onNext(value);
    }

    public Observable<LatLng> locationObservable() {
        return locationSubject.asObservable();
    }

    public Observable<Integer> odometerObservable() {
        return odometerSubject.asObservable();
    }

}
