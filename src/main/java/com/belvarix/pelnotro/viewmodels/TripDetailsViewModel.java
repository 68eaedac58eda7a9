/*
 * Exposes one trip's fields as streams mapped from the given trip observable, along with map
 * bounds, the vehicle name and a refresh-driven current trip. A one-item replay of the trip is
 * connected in subscribeToDataStoreInternal and held by the subscription. Bounds start from the
 * first business unit's bounds and are then replaced by bounds computed from each non-empty route.
 */
package com.belvarix.pelnotro.viewmodels;

import cb.TripDataStore;

import com.belvarix.pelnotro.managers.AppManager;
import com.belvarix.pelnotro.models.BusinessUnit;
import com.belvarix.pelnotro.models.Trip;
import com.belvarix.pelnotro.models.Vehicle;
import com.belvarix.pelnotro.utils.LocationConverter;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.Date;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

import rx.observables.ConnectableObservable;

public class TripDetailsViewModel extends BaseViewModel {
    private final ConnectableObservable<Trip> trip;
    private final PublishSubject<Object> refreshSignal = PublishSubject.create();

    public final Action1<Object> refreshAction;

    public final Observable<String> reason;
    public final Observable<Long> durationMinutes;
    public final Observable<Date> startTimestamp;
    public final Observable<Date> endTimestamp;
    public final Observable<String> startAddress;
    public final Observable<String> endAddress;
    public final Observable<List<LatLng>> route;
    public final Observable<LatLngBounds> bounds;
    public final Observable<Boolean> personal;
    public final Observable<Float> distance;
    public final Observable<Trip> currentTrip;
    public final Observable<String> vehicleName;

    public TripDetailsViewModel(Observable<Trip> trip, AppManager appManager, TripDataStore dataStore) {
        // Lets a view push refresh signals; currentTrip re-emits the latest trip on each one.
        refreshAction = refreshSignal::onNext;

        this.trip = trip.replay(1);

        reason = trip.map(Trip::getReason);
        durationMinutes = trip.map(Trip::getDurationMinutes);
        startTimestamp = trip.map(Trip::getTimestampStart);
        endTimestamp = trip.map(Trip::getTimestampEnd);
        startAddress = trip.map(Trip::getFullAddressStart);
        endAddress = trip.map(Trip::getFullAddressEnd);
        route = trip.map(Trip::getRoute);
        // take(1) limits the starting value to the first business unit emission. Empty routes are
        // skipped, so they never replace the current bounds.
        bounds = route
                .filter(TripDetailsViewModel::hasPoints)
                .map(LocationConverter::toBounds)
                .startWith(appManager.getBusinessUnits()
                        .map(TripDetailsViewModel::boundsOf)
                        .take(1));

        personal = trip.map(Trip::isPersonal);
        distance = trip.map(Trip::getDistance);

        // Waits for at least one refresh signal and one trip; selectTrip ignores the signal's
        // value.
        currentTrip = Observable.combineLatest(refreshSignal, trip, TripDetailsViewModel::selectTrip);
        // switchMap drops the previous vehicle lookup when the trip changes, and null vehicles are
        // skipped, so the name keeps its last value.
        vehicleName = trip.switchMap(dataStore::getVehicle)
                .filter(TripDetailsViewModel::isVehicleSet)
                .map(Vehicle::getName);
    }

    private static Trip selectTrip(Object o, Trip t) {
        return t;
    }

    private static Boolean isVehicleSet(Vehicle v) {
        return v != null;
    }

    private static LatLngBounds boundsOf(BusinessUnit t) {
        return t.getBounds();
    }

    private static Boolean hasPoints(List<LatLng> t) {
        return !t.isEmpty();
    }

    @Override
    public void subscribeToDataStoreInternal(CompositeSubscription s) {
        // Connecting starts the replayed trip subscription; adding it to s ties its lifetime to
        // that subscription.
        s.add(trip.connect());
    }
}
