/*
 * Drives the review of a recorded trip before it is saved. The route and times are read once from
 * the trip at construction, while odometer and address edits arrive through emit methods into
 * subjects whose subscriptions write them back onto the trip. When the trip has a route, its first
 * and last points are reverse geocoded once. The first results prefill the addresses unless the
 * user has entered one first, and all results become the suggestion lists. Distance is recomputed
 * from each later odometer end value.
 */
package com.belvarix.pelnotro.viewmodels;

import android.location.Address;

import data.DataStore;

import com.belvarix.pelnotro.location.CkeLocationProvider;
import com.belvarix.pelnotro.managers.AppManager;
import com.belvarix.pelnotro.models.BusinessUnit;
import com.belvarix.pelnotro.models.Suggestion;
import com.belvarix.pelnotro.models.Trip;
import com.belvarix.pelnotro.utils.AddressFormatter;
import com.belvarix.pelnotro.utils.LocationConverter;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import logging.Logger;

import rx.Observable;
import rx.Scheduler;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

public class TripPostViewModel extends BaseViewModel {

    /**
     * Each value received here is written to the trip's end odometer and, after the first, drives
     * the distance.
     */
    private final BehaviorSubject<Integer> odometerEndSubject = BehaviorSubject.create();
    private final BehaviorSubject<Float> distanceSubject = BehaviorSubject.create();
    /**
     * Receives the geocoded address pair and also serves as the stop signal for the geocoding
     * stream.
     */
    private final BehaviorSubject<AddressPair> addressesSubject = BehaviorSubject.create();
    private final BehaviorSubject<String> addressStartSubject = BehaviorSubject.create();
    private final BehaviorSubject<String> addressEndSubject = BehaviorSubject.create();
    private final PublishSubject<Suggestion> startSuggestionsSubject = PublishSubject.create();
    private final PublishSubject<Suggestion> endSuggestionsSubject = PublishSubject.create();
    private final PublishSubject<Boolean> personalSubject = PublishSubject.create();
    private final PublishSubject<Void> completionSubject = PublishSubject.create();

    public final Observable<LatLngBounds> boundsObservable;
    public final Observable<String> addressStartObservable = addressStartSubject.asObservable();
    public final Observable<String> addressEndObservable = addressEndSubject.asObservable();
    public final Observable<Suggestion> startSuggestionsObservable = startSuggestionsSubject.asObservable();
    public final Observable<Suggestion> endSuggestionsObservable = endSuggestionsSubject.asObservable();
    public final Observable<Float> distanceObservable;
    public final Observable<List<LatLng>> routeObservable;
    public final Observable<Boolean> personalObservable = personalSubject.asObservable();
    public final Observable<Void> completionObservable = completionSubject.asObservable();
    public final Observable<Date> startDateObservable;
    public final Observable<Date> endDateObservable;
    public final Observable<Long> durationObservable;

    private final DataStore dataStore;
    private final Trip trip;
    private final CkeLocationProvider locationProvider;
    private final Scheduler scheduler;

    /**
     * Formatted geocoder results appended by buildAddressPair and offered as suggestions; nothing
     * here clears them.
     */
    private List<String> startAddresses;
    private List<String> endAddresses;

    /**
     * Holds the formatted text of the first geocoder result for each end of the route.
     */
    private class AddressPair {
        String startAddress;
        String endAddress;
        public AddressPair(Address start, Address end) {
            this.startAddress = AddressFormatter.format(start);
            this.endAddress = AddressFormatter.format(end);
        }
    }

    public TripPostViewModel(Trip trip, DataStore dataStore, AppManager appManager,
                             CkeLocationProvider locationProvider, Scheduler scheduler) {
        this.dataStore = dataStore;
        this.trip = trip;
        this.locationProvider = locationProvider;
        this.scheduler = scheduler;

        // replay(1).refCount() shares the route captured here among subscribers; later changes to
        // the trip's route are not seen.
        this.routeObservable = Observable
                .just(trip.getRoute())
                .replay(1)
                .refCount();
        this.distanceObservable = distanceSubject.asObservable();
        // Emits the business unit's bounds first, taking only its first value, then the route's
        // bounds if the route has at least two points.
        this.boundsObservable = routeObservable
                .filter(TripPostViewModel::hasMultiplePoints)
                .map(LocationConverter::toBounds)
                .startWith(appManager.getBusinessUnit()
                        .map(TripPostViewModel::boundsOf)
                        .take(1));
        this.durationObservable = Observable.just(trip.getDurationMinutes()).replay(1).refCount();
        this.startDateObservable = Observable.just(trip.getTimestampStart()).replay(1).refCount();
        this.endDateObservable = Observable.just(trip.getTimestampEnd()).replay(1).refCount();
        this.startAddresses = new ArrayList<>();
        this.endAddresses = new ArrayList<>();
    }


    /**
     * Appends every result to the suggestion lists, then pairs the first of each; an empty result
     * list makes get(0) throw, which reaches the subscriber's error handler.
     */
    private AddressPair buildAddressPair(List<Address> addressStart, List<Address> addressEnd) {

        for(android.location.Address address : addressStart) {
            startAddresses.add(AddressFormatter.format(address));
        }
        for(android.location.Address address : addressEnd) {
            endAddresses.add(AddressFormatter.format(address));
        }

        return new AddressPair(addressStart.get(0), addressEnd.get(0));
    }

    /**
     * The event is ignored; the first and last route points are each reverse geocoded for up to 5
     * results, and zip waits for both.
     */
    private Observable<AddressPair> fetchRouteAddresses(Object event) {
        List<LatLng> route = trip.getRoute();
        final LatLng routeStart = route.get(0);
        final LatLng routeEnd = route.get(route.size() - 1);
        return Observable.zip(
                locationProvider.reverseGeocode(routeStart.latitude, routeStart.longitude, 5),
                locationProvider.reverseGeocode(routeEnd.latitude, routeEnd.longitude, 5),
                this::buildAddressPair);
    }

    /**
     * Stores and registers the trip, then reports true on the personal observable.
     */
    public void save() {
        dataStore.storeTrip(trip);
        dataStore.registerNewTrip(trip);
        this.personalSubject.onNext(true);
    }

    @Override
    public void subscribeToDataStoreInternal(CompositeSubscription subscriber) {

        // The geocoding stream runs once on the given scheduler, only when the trip has a route,
        // and logs any error with Logger.d. Each address subscription applies the geocoded value
        // only until its address subject emits, so an address typed earlier wins and the first
        // applied value also ends it. Distance skips the first odometer end value delivered, then
        // computes end minus start times 1000, e.g. start 100 and end 112 give 12000.0. It stores
        // that on the trip and emits it, after first emitting the trip's stored distance.
        subscriber.addAll(odometerEndSubject.subscribe(trip::setOdometerEnd),
                Observable.just(null)
                        .observeOn(scheduler)
                        .filter(this::hasRoute)
                        .takeUntil(addressesSubject)
                        .switchMap(this::fetchRouteAddresses)
                        .subscribe(addressesSubject::onNext, Logger::d),
                addressesSubject
                        .takeUntil(addressStartSubject)
                        .subscribe(this::applyStartAddress),
                addressesSubject
                        .takeUntil(addressEndSubject)
                        .subscribe(this::applyEndAddress),
                addressStartSubject.subscribe(trip::setAddressStart),
                addressEndSubject.subscribe(trip::setAddressEnd),
                odometerEndSubject
                        .skip(1)
                        .map(this::computeDistanceMeters)
                        .doOnNext(trip::setDistance)
                        .startWith(trip.getDistance())
                        .subscribe(distanceSubject::onNext));
    }

    /**
     * Going through the subject updates the trip via the addressStartSubject subscription and ends
     * the geocoded subscription.
     */
    private void applyStartAddress(AddressPair pair) {
        addressStartSubject.onNext(pair.startAddress);
    }

    private void applyEndAddress(AddressPair pair) {
        addressEndSubject.onNext(pair.endAddress);
    }


    /**
     * Treats the odometer difference as kilometres and returns metres.
     */
    private Float computeDistanceMeters(Integer odometerEnd) {
        return (odometerEnd - trip.getOdometerStart()) * 1000f;
    }

    /**
     * The argument is ignored; true when the route has any point.
     */
    private Boolean hasRoute(Object event) {
        return  !this.trip.getRoute().isEmpty();
    }

    private static Boolean hasMultiplePoints(List route) {
        return !route.isEmpty() && route.size() > 1;
    }

    private static LatLngBounds boundsOf(BusinessUnit unit) {
        return unit.getBounds();
    }

    /**
     * Entry point for the end odometer; see the distance pipeline.
     */
    public void emitOdometerEnd(int value) {
        this.odometerEndSubject.onNext(value);
    }

    public void setPersonal(boolean isPersonal) {
        this.trip.setPersonal(isPersonal);
    }

    public void setReason(String reason) {
        this.trip.setReason(reason);
    }

    /**
     * A value here overrides the trip's start address and stops later geocoded prefilling.
     */
    public void emitAddressStart(String address) {
        this.addressStartSubject.onNext(address);
    }

    public void emitAddressEnd(String address) {
        this.addressEndSubject.onNext(address);
    }

    public void emitCompletion() {
        this.completionSubject.onNext(null);
    }

    /**
     * Pairs the geocoder candidates collected so far with the typed text.
     */
    public void emitEndSuggestions(String address) {
        Suggestion suggestion = new Suggestion(this.endAddresses, address);
        endSuggestionsSubject.onNext(suggestion);
    }

    public void emitStartSuggestions(String address) {
        Suggestion suggestion = new Suggestion(this.startAddresses, address);
        startSuggestionsSubject.onNext(suggestion);
    }

    /**
     * Reports false on the personal observable, the counterpart of the true sent by save.
     */
    public void emitNotPersonal() {
        this.personalSubject.onNext(false);
    }

    public int getOdometerEnd() {
        return this.trip.getOdometerEnd();
    }

    public boolean isPersonal() {
        return this.trip.isPersonal();
    }
}
