/*
 * Exposes a single station's details screen as Rx streams. Name, address and opening hours map
 * from a station subject, and route text maps from a route subject. The row list joins action rows
 * (call, opening hours), an optional car-wash row and feature rows grouped under headers.
 * subscribeToDataStoreInternal wires the data manager's feature groups, the station's features and
 * car-wash status into the items subject, so itemsObservable emits nothing before it runs. Phone
 * taps leave through phoneCalls as the phone number, and each refresh call yields the current
 * station mapped through ValueMapper on refreshResult.
 */
package com.belvarix.pelnotro.viewmodels;

import com.dorronex.android.R;
import com.belvarix.pelnotro.managers.StationsDataManager;
import com.belvarix.pelnotro.models.CarWash;
import com.belvarix.pelnotro.models.Feature;
import com.belvarix.pelnotro.models.FeatureGroup;
import com.belvarix.pelnotro.models.stations.OpeningHours;
import com.belvarix.pelnotro.models.stations.Station;
import com.belvarix.pelnotro.utils.Pair;
import com.belvarix.pelnotro.utils.StringUtils;
import com.belvarix.pelnotro.viewmodels.station.HeaderItem;
import com.belvarix.pelnotro.viewmodels.station.StationActionItem;
import com.belvarix.pelnotro.viewmodels.station.StationFeatureItem;
import com.directions.route.Route;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import nb.ValueMapper;

import rx.Observable;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

import logging.Logger;

import stationlist.StationListItem;

public class StationDetailsViewModel extends BaseViewModel {

    private final StationsDataManager dataManager;

    /**
     * A BehaviorSubject seeded in the constructor, so each stream derived from it gets the current
     * station as soon as it is subscribed.
     */
    private final BehaviorSubject<Station> station;
    /**
     * An external route source that is forwarded into route only once subscribeToDataStoreInternal
     * subscribes to it.
     */
    private final Observable<Route> routes;
    private final BehaviorSubject<List<StationListItem>> items = BehaviorSubject.create();
    /**
     * Holds the car-wash row, or null when there is none; combineItems skips null.
     */
    private final BehaviorSubject<StationActionItem> actionItem = BehaviorSubject.create();
    /**
     * routeDuration and routeDistance map from this subject, so they stay silent until routes
     * delivers its first value.
     */
    private final BehaviorSubject<Route> route = BehaviorSubject.create();

    /**
     * Each value sent here produces one emission on refreshResult.
     */
    private final PublishSubject<Object> refreshSignal = PublishSubject.create();

    /**
     * A PublishSubject, so a phone tap made while nothing subscribes to phoneCalls is dropped.
     */
    private final PublishSubject<String> callRequests = PublishSubject.create();

    public final Observable<List<StationListItem>> itemsObservable;
    public final Observable<String> name;
    public final Observable<String> address;
    public final Observable<String> routeDuration;
    public final Observable<String> routeDistance;
    public final Observable<OpeningHours> openingHours;
    public final Observable<String> refreshResult;
    public final Observable<String> phoneCalls;

    public StationDetailsViewModel(StationsDataManager dataManager, Station station, Observable<Route> routes) {
        this.dataManager = dataManager;
        this.station = BehaviorSubject.create(station);
        this.routes = routes;

        itemsObservable = this.items.asObservable();
        name = this.station.map(Station::getName);
        address = this.station.map(Station::getAddressFull);
        routeDuration = route.asObservable().map(Route::getDurationText);
        routeDistance = route.asObservable().map(Route::getDistanceText);
        openingHours = this.station.map(Station::getOpeningHours);
        // stationUpdates takes only the first value of the station subject, so each refresh signal
        // is flat-mapped into a single current station rather than an ongoing stream.
        refreshResult = refreshSignal.flatMap(this::stationUpdates).map(ValueMapper::map);
        phoneCalls = callRequests;

        // Seeds the car-wash slot with null so the combineLatest in subscribeToDataStoreInternal
        // can emit before any car-wash status is known.
        actionItem.onNext(null);
    }

    /**
     * Builds at most two rows in a fixed order: a call row when the station has a phone, then an
     * opening-hours row when the hours exist and are valid.
     */
    private List<StationActionItem> buildActionItems(Station station) {
        List<StationActionItem> items = new ArrayList<>();

        if (station.getPhone() != null) {
            StationActionItem.Builder phoneItem = new StationActionItem.Builder();
            phoneItem.icon(R.drawable.phone)
                    .title(R.string.call)
                    .subtitle(station.getPhone())
                    .onClick(() -> callPhone(station));

            items.add(phoneItem.build());
        }

        OpeningHours openingHours = station.getOpeningHours();
        if (openingHours != null && openingHours.isValid()) {
            int title;
            // The title is picked in priority order: always open wins, otherwise open or closed is
            // judged against the clock at the moment the list is rebuilt.
            if (openingHours.isAlwaysOpen()) {
                title = R.string.station_always_open;
            } else if (openingHours.isOpen(Calendar.getInstance())) {
                title = R.string.station_details_open_now;
            } else {
                title = R.string.station_details_closed_now;
            }

            StationActionItem.Builder timeItem = new StationActionItem.Builder();

            timeItem.icon(R.drawable.timelarge)
                    .title(title)
                    .subtitle(openingHours.getOpeningHoursString(Calendar.getInstance()))
                    .details(buildOpeningHoursRows(station.getOpeningHours()));

            items.add(timeItem.build());
        }

        return items;
    }

    /**
     * VACANT gets the vacant wording, and any other status gets the occupied wording; UNKNOWN is
     * filtered out before this is called. The plural resource is paired with the wash point count,
     * e.g. a vacant wash with 3 points uses the vacant plural with count 3.
     */
    private StationActionItem buildCarWashItem(CarWash carWash) {
        int title = carWash.getStatus() == CarWash.Status.VACANT ? R.string.station_details_car_wash_vacant : R.string.station_details_car_wash_occupied;
        int pluralTitle = carWash.getStatus() == CarWash.Status.VACANT ? R.plurals.station_details_car_wash_halls_vacant : R.plurals.station_details_car_wash_halls_occupied;

        StationActionItem.Builder carWashActionBuilder = new StationActionItem.Builder();
        carWashActionBuilder.icon(R.drawable.carwashlarge)
                .title(title)
                .pluralTitle(pluralTitle)
                .count(carWash.getWashPointsCount());

        return carWashActionBuilder.build();
    }

    /**
     * The final order is action rows first, then the car-wash row if one is present, then the
     * grouped feature rows.
     */
    private List<StationListItem> combineItems(Station station, StationActionItem carWash, List<StationListItem> features) {
        List<StationListItem> items = new ArrayList<>();

        items.addAll(buildActionItems(station));
        if (carWash != null) {
            items.add(carWash);
        }
        items.addAll(features);

        return items;
    }

    /**
     * Walks the groups in their given order. A header is added only for a group that shares a
     * feature with the station, and that header is followed by the station's features that belong
     * to the group, in the station list's order. Example: groups A{1,2} and B{3} with features
     * [2,5] give header A, then feature 2; B is skipped and feature 5, which is in no group, is
     * dropped. A feature that belongs to two groups is shown under both.
     */
    private List<StationListItem> buildFeatureItems(List<FeatureGroup> groups, List<Feature> features) {
        List<StationListItem> result = new ArrayList<>();

        for (FeatureGroup group : groups) {
            if (Collections.disjoint(group.getFeatures(), features)) {
                continue;
            }

            result.add(new HeaderItem(group.getTitleResource()));

            for (Feature feature : features) {
                if (group.getFeatures().contains(feature)) {
                    result.add(new StationFeatureItem(feature.getDisplayText(), feature.getImageName()));
                }
            }
        }

        return result;
    }

    /**
     * Collapses the weekday, Saturday and Sunday hour strings into one to three labelled rows,
     * using locale weekday names from getWeekdays indexed by Calendar constants. Equal strings
     * merge: when all three match, the result is one "Monday - Sunday" row. When only weekdays and
     * Saturday match, the result is "Monday - Saturday" plus Sunday. When only Saturday and Sunday
     * match, the result is "Monday - Friday" plus "Saturday - Sunday". Any other case, including
     * weekdays equal to Sunday alone, gives three rows.
     */
    static List<Pair<String, String>> buildOpeningHoursRows(OpeningHours openingHours) {
        List<Pair<String, String>> pairs = new ArrayList<>();

        DateFormatSymbols dfs = DateFormatSymbols.getInstance();
        String[] weekdays = dfs.getWeekdays();

        String monday = StringUtils.capitalize(weekdays[Calendar.MONDAY]);
        String friday = StringUtils.capitalize(weekdays[Calendar.FRIDAY]);
        String saturday = StringUtils.capitalize(weekdays[Calendar.SATURDAY]);
        String sunday = StringUtils.capitalize(weekdays[Calendar.SUNDAY]);

        if (openingHours.getOpenWeekdays().equals(openingHours.getOpenSaturdays())) {
            if (openingHours.getOpenSaturdays().equals(openingHours.getOpenSundays())) {
                // EVERYDAY
                pairs.add(new Pair<>(monday + " - " + sunday, openingHours.getOpenWeekdays()));
            } else {
                pairs.add(new Pair<>(monday + " - " + saturday, openingHours.getOpenWeekdays()));
                pairs.add(new Pair<>(sunday, openingHours.getOpenSundays()));
            }
        } else {
            if (openingHours.getOpenSaturdays().equals(openingHours.getOpenSundays())) {
                pairs.add(new Pair<>(monday + " - " + friday, openingHours.getOpenWeekdays()));
                pairs.add(new Pair<>(saturday + " - " + sunday, openingHours.getOpenSundays()));
            } else {
                pairs.add(new Pair<>(monday + " - " + friday, openingHours.getOpenWeekdays()));
                pairs.add(new Pair<>(saturday, openingHours.getOpenSaturdays()));
                pairs.add(new Pair<>(sunday, openingHours.getOpenSundays()));
            }
        }

        return pairs;
    }

    @Override
    public void subscribeToDataStoreInternal(CompositeSubscription s) {
        // Features are requested from the data manager for each station value, and stationItems
        // rebuilds whenever either the feature groups or the features emit.
        Observable<List<Feature>> features = station
                .flatMap(dataManager::getStationFeatures);
        Observable<List<StationListItem>> stationItems =
                Observable.combineLatest(dataManager.getFeatureGroups(), features, this::buildFeatureItems);

        // Rebuilds the whole row list whenever the station, the car-wash row or the feature rows
        // change; each of the three must have emitted once, which the null seed guarantees for the
        // car-wash slot.
        s.add(Observable
                .combineLatest(station, actionItem, stationItems, this::combineItems)
                .subscribe(items::onNext)
        );

        // Route errors are logged rather than passed into route, so route keeps its last value.
        s.add(routes.subscribe(route::onNext, Logger::error));

        // Car-wash status is fetched only when the features contain Feature(7). switchMap drops
        // the previous lookup when the features or the station emit again. An UNKNOWN status never
        // replaces the current row.
        s.add(features
                .filter(list -> list.contains(new Feature(7)))
                .switchMap(list -> station)
                .switchMap(dataManager::getCarWash)
                .filter(carWash -> carWash.getStatus() != CarWash.Status.UNKNOWN)
                .map(this::buildCarWashItem)
                .subscribe(actionItem::onNext)
        );
    }

    private void callPhone(Station station) {
        callRequests.onNext(station.getPhone());
    }

    private Observable<Station> stationUpdates(Object o) {
        return station.take(1);
    }

    /**
     * Only the arrival of a value matters; its content is ignored downstream.
     */
    public void refresh(Object object) {
        refreshSignal.onNext(object);
    }
}
