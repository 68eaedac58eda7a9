/*
 * Backs the screen shown while a bound service tracks a trip. Once connected, the service's route
 * list feeds routePoints and its location feed feeds locationSubject. Distance and map bounds are
 * derived from each route list, while elapsed minutes tick from the trip's start time. stop
 * detaches the route feed and emits on stopSubject, making tripObservable take the final route,
 * store distance and encoded points on the trip, and emit the finished trip. tripObservable must
 * be subscribed before stop is called, since stopSubject does not replay.
 */
package com.belvarix.pelnotro.viewmodels;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.belvarix.pelnotro.api.RouteTrackingService;
import com.belvarix.pelnotro.managers.AppManager;
import com.belvarix.pelnotro.models.BusinessUnit;
import com.belvarix.pelnotro.models.Trip;
import com.belvarix.pelnotro.utils.LocationConverter;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

public class TripProgressViewModel extends BaseViewModel {

    private final PublishSubject<Object> stopSubject = PublishSubject.create();
    private final BehaviorSubject<LatLng> locationSubject = BehaviorSubject.create();
    private final BehaviorSubject<List<LatLng>> routePoints;
    private Subscription routeSubscription;
    private Subscription locationSubscription;


    public final Observable<List<LatLng>> routePointsObservable;
    public final Observable<Trip> tripObservable;
    public final Observable<Long> elapsedMinutesObservable;
    public final Observable<Float> distanceObservable;
    public final Observable<LatLngBounds> boundsObservable;

    /**
     * The subjects are passed as observers, so a completion or error of a service stream also
     * terminates them.
     */
    public final ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            RouteTrackingService.Binder binder = (RouteTrackingService.Binder)iBinder;
            routeSubscription = binder.getRouteObservable().subscribe(routePoints);
            locationSubscription = binder.getLocationObservable().subscribe(locationSubject);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Do nothing.
        }
    };

    public TripProgressViewModel(Trip trip, AppManager appManager) {

        // interval(0, ...) emits at once and then each minute.
        this.elapsedMinutesObservable = Observable.interval(0, 1, TimeUnit.MINUTES)
                .map(v -> elapsedSinceStart(trip, v))
                .map(TripProgressViewModel::toMinutes);
        // Starts with an empty list so subscribers and distance have a value before the service
        // connects.
        this.routePoints = BehaviorSubject.create(new ArrayList<>());
        this.routePointsObservable = routePoints.asObservable().onBackpressureLatest();
        this.distanceObservable = routePointsObservable
                .map(LocationConverter::computeDistance);
        this.boundsObservable = routePointsObservable
                .filter(TripProgressViewModel::hasMultiplePoints)
                .map(LocationConverter::toBounds)
                .startWith(appManager.getBusinessUnit()
                        .map(TripProgressViewModel::boundsOf)
                        .take(1));

        // Each stop event runs trackTrip, producing one finished trip per event.
        this.tripObservable = stopSubject.flatMap(v -> trackTrip(trip, v));
    }

    /**
     * take(1) reads the latest route held by the BehaviorSubject, which stop has just frozen by
     * cutting the service feed.
     */
    private Observable<Trip> trackTrip(Trip trip, Object v) {
        return routePointsObservable
                .take(1)
                .doOnNext(points -> addDistance(trip, points))
                .map(LocationConverter::encodeRoute)
                .map(bytes -> finishTrip(trip, bytes));
    }

    /**
     * Odometer end is start plus the distance in whole kilometres, truncated: start 500 and
     * 12345.6 m give 512.
     */
    private static Trip finishTrip(Trip trip, byte[] bytes) {
        trip.setPoints(bytes);
        trip.setOdometerEnd(trip.getOdometerStart() + (int)(trip.getDistance() / 1000f));
        trip.setTimestampEnd(new Date());
        return trip;
    }

    /**
     * The route feed is cut before emitting so the route read by trackTrip is the final one.
     */
    public void stop(Object feedbackEvent) {
        if(routeSubscription != null) {
            routeSubscription.unsubscribe();
        }
        stopSubject.onNext(feedbackEvent);
    }

    /**
     * Detaches both service feeds before the base cleanup; either may be null if the service never
     * connected.
     */
    @Override
    public void unsubscribeFromDataStore() {
        if(routeSubscription != null) {
            routeSubscription.unsubscribe();
        }
        if(locationSubscription != null){
            locationSubscription.unsubscribe();
        }
        super.unsubscribeFromDataStore();
    }

    private static Long elapsedSinceStart(Trip trip, Long ignored) {
        final long now = System.currentTimeMillis();
        return now - trip.getTimestampStart().getTime();
    }

    /**
     * Integer division truncates, e.g. 754000 ms gives 12.
     */
    private static Long toMinutes(Long millis) {
        return millis / 1000/60;
    }

    /**
     * True only for routes of at least two points.
     */
    private static Boolean hasMultiplePoints(List points) {
        return !points.isEmpty() && points.size() > 1;
    }

    private static LatLngBounds boundsOf(BusinessUnit unit) {
        return unit.getBounds();
    }


    private static void addDistance(Trip trip, List<LatLng> points) {
        trip.setDistance(LocationConverter.computeDistance(points));
    }

    @Override
    public void subscribeToDataStoreInternal(CompositeSubscription subscriber) {}

    public Observable<LatLng> getLocationPoints() {
        return this.locationSubject.asObservable();
    }
}
