/*
 * Searches all stations in memory as the user types. The full station list from the data manager
 * is cached in a BehaviorSubject. Queries are debounced by 500 ms, then filtered through
 * StationFilter.DEFAULT against the cache when they have at least three characters. Shorter or
 * null queries emit an empty list. Both outcomes go to the same searchResults subject.
 */
package com.belvarix.pelnotro.viewmodels;

import com.belvarix.pelnotro.managers.StationsDataManager;
import com.belvarix.pelnotro.models.stations.Station;

import db.FieldCondition;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import com.belvarix.pelnotro.utils.bus.ClearSearchEvent;
import com.belvarix.pelnotro.utils.bus.EventBus;
import com.belvarix.pelnotro.utils.bus.SuggestionEvent;

import rx.Observable;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

import vb.StationFilter;

public class StationsSearchViewModel extends BaseViewModel {
    private final StationsDataManager dataManager;
    /**
     * The last debounced query, which openStation sends with the chosen station.
     */
    private String query;

    private final BehaviorSubject<String> queries = BehaviorSubject.create();
    private final BehaviorSubject<List<Station>> stations= BehaviorSubject.create();
    private final PublishSubject<List<Station>> searchResults = PublishSubject.create();

    /**
     * Both subscriptions subscribe to this separately, so each runs its own debounce timer.
     */
    private final Observable<String> debouncedQueries;

    public StationsSearchViewModel(StationsDataManager dataManager) {
        this.dataManager = dataManager;
        debouncedQueries = queries.asObservable().debounce(500L, TimeUnit.MILLISECONDS);
    }

    private Observable<List<Station>> filterStations(String query) {
        // Because stations is a BehaviorSubject, a new station list reruns the latest valid query;
        // switchMap drops the previous query's filter.
        return stations.asObservable().map(l -> filterStationList(query, l));
    }

    @Override
    public void subscribeToDataStoreInternal(CompositeSubscription s) {
        s.add(dataManager
                .getStationsByQueryAll(FieldCondition.empty())
                .subscribe(stations::onNext)
        );

        // setQuery runs before the length check, so query holds the last debounced text even when
        // that text was too short.
        s.add(debouncedQueries
                .doOnNext(this::setQuery)
                .filter(StationsSearchViewModel::isQueryValid)
                .switchMap(this::filterStations)
                .subscribe(searchResults::onNext)
        );

        s.add(debouncedQueries
                .filter(StationsSearchViewModel::isQueryTooShort)
                .subscribe(this::emitEmptyResults)
        );
    }



    /**
     * Posts the clear-search event first, then the suggestion with the last debounced query, which
     * is null if no query has been debounced yet.
     */
    public void openStation(Station station) {
        EventBus.post(new ClearSearchEvent());
        EventBus.post(new SuggestionEvent(station, query));
    }

    private void setQuery(String query) {
        this.query = query;
    }

    private static Boolean isQueryValid(String query) {
        return query != null && query.length() >= 3;
    }

    private void emitEmptyResults(String s) {
        searchResults.onNext(Collections.emptyList());
    }

    private static Boolean isQueryTooShort(String query) {
        return query == null || query.length() < 3;
    }

    private static List filterStationList(String query, List stationList) {
        return StationFilter.DEFAULT.filter(stationList, query);
    }

    public Observable<List<Station>> getSearchResults() {
        return searchResults.asObservable();
    }

    public void search(String query) {
        queries.onNext(query);
    }
}
