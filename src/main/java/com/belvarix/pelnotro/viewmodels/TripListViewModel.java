/*
 * Loads trips from the data store into a BehaviorSubject, optionally limited to a list of ids. It
 * exposes open and remove actions that delegate to the store, plus a stream of trip ids published
 * by the view.
 */
package com.belvarix.pelnotro.viewmodels;

import cb.TripDataStore;

import com.belvarix.pelnotro.models.Trip;

import db.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

public class TripListViewModel extends BaseViewModel {
    private final TripDataStore dataStore;

    private final BehaviorSubject<List<Trip>> trips = BehaviorSubject.create();
    /**
     * A PublishSubject, so ids published while nothing subscribes to tripIdStream are lost.
     */
    private final PublishSubject<Long> tripIds = PublishSubject.create();

    public final Action1<Trip> openTrip;
    public final Action1<Trip> removeTrip;

    public final Observable<List<Trip>> tripList = trips.asObservable();
    public final Observable<Long> tripIdStream = tripIds.asObservable();

    private String idFilter;

    public TripListViewModel(TripDataStore tripDataStore, ArrayList<String> tripIdFilter) {
        dataStore = tripDataStore;

        openTrip = dataStore::openTrip;
        removeTrip = dataStore::removeTrip;

        // tripIdFilter must be non-null. When it is empty, idFilter stays null and getTrips
        // receives null; otherwise a query matching any of the given ids on "_id" is built.
        if (!tripIdFilter.isEmpty()) {
            QueryBuilder builder = QueryBuilder.forField("_id");
            //noinspection unchecked
            builder.whereIn(tripIdFilter);
            idFilter = builder.build();
        }
    }

    public void publishTripId(Long tripId) {
        tripIds.onNext(tripId);
    }

    @Override
    public void subscribeToDataStoreInternal(CompositeSubscription s) {
        // Subscribing the subject itself also forwards the store's completion and errors to
        // tripList.
        s.add(dataStore.getTrips(idFilter).subscribe(trips));
    }
}
