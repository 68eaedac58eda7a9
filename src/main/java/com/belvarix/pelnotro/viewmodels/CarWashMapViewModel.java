/*
 * Narrows the base stations map to car washes: on subscribe it queries only stations with the car
 * wash feature and feeds the car wash service's statuses into a subject. Each selection is
 * combined with the latest statuses into one card model, rebuilt whenever either changes; because
 * the statuses subject starts with an empty set, a card appears on selection without waiting for
 * the service. The base class's card action stream is split into car wash payments and all other
 * actions, and the base's location and error streams are exposed under this screen's names.
 */
package com.belvarix.pelnotro.viewmodels;

import com.belvarix.pelnotro.configuration.repositories.ConfigurationRepository;
import com.belvarix.pelnotro.location.CkeLocationProvider;
import com.belvarix.pelnotro.managers.AppManager;
import com.belvarix.pelnotro.managers.StationsDataManager;
import com.belvarix.pelnotro.models.CarWashStatuses;
import com.belvarix.pelnotro.models.Feature;
import com.belvarix.pelnotro.models.stations.Station;
import com.belvarix.pelnotro.utils.map.StationClusterItem;
import com.google.android.gms.common.api.Status;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import agreements.StationsMapEvents;
import common.LocationSettings;
import ek.LocationStatusCalculator;
import filters.FeatureFilters;
import logging.Logger;
import mapevents.MapActionEvent;
import rx.Observable;
import rx.subjects.BehaviorSubject;
import rx.subscriptions.CompositeSubscription;
import wb.StationEvents;

/**
 * The car wash map: the stations with a car wash, the card of the selected one, and what its card
 * asks for (car wash payments, the other card actions, and payments the station does not offer).
 */
public class CarWashMapViewModel extends BaseStationsMapViewModel {

    /** Car wash payments asked for on the card. */
    public final Observable<MapActionEvent> paymentRequests;
    /** The card actions other than a car wash payment. */
    public final Observable<MapActionEvent> actions;
    /** Payments asked for at a station that does not offer them. */
    public final Observable<Throwable> paymentErrors;
    /** The location permission was refused when the user asked for the own location. */
    public final Observable<Object> locationPermissionRequests;
    /** The location settings need the user's resolution. */
    public final Observable<Status> locationSettingsRequests;

    private final ConfigurationRepository configurationRepository;
    private final String alwaysOpenText;
    private final String vacantText;
    /** The wash bays' statuses per station, from the car wash service; none known until it answers. */
    private final BehaviorSubject<CarWashStatuses> carWashStatuses =
            BehaviorSubject.create(new CarWashStatuses(Collections.emptyList()));
    /**
     * One calculator shared by every card model this view model builds.
     */
    private final LocationStatusCalculator locationStatusCalculator = new LocationStatusCalculator();

    public CarWashMapViewModel(StationsDataManager stationsDataManager, CkeLocationProvider locationProvider,
                               RxPermissions rxPermissions, LocationSettings preferences, AppManager configManager,
                               StationsMapEvents mapEvents, ConfigurationRepository configurationRepository,
                               String alwaysOpenText, String vacantText) {
        super(stationsDataManager, locationProvider, rxPermissions, preferences, configManager, mapEvents);
        this.configurationRepository = configurationRepository;
        this.alwaysOpenText = alwaysOpenText;
        this.vacantText = vacantText;
        // One card model per selection and car wash statuses, shared by the map, the card and the route streams.
        this.stationViewModels = Observable.combineLatest(selectedStation, carWashStatuses, this::createStationViewModel)
                .replay(1).autoConnect();
        // The two filters are complementary, so every card action reaches exactly one of
        // paymentRequests and actions.
        this.paymentRequests = mapActionEvents.filter(CarWashMapViewModel::isCarWashPayment);
        this.actions = mapActionEvents.filter(event -> !isCarWashPayment(event));
        // These three only alias base-class streams; no new subscription or filtering is made
        // here.
        this.paymentErrors = errorEvents;
        this.locationPermissionRequests = noAction;
        this.locationSettingsRequests = statusUpdates;
    }

    /** Every card action, as it is asked for. */
    public Observable<MapActionEvent> events() {
        // Unsplit: payments and other actions together, the union of paymentRequests and actions.
        return mapActionEvents;
    }

    @Override
    public void subscribeToDataStoreInternal(CompositeSubscription cs) {
        // The base class's subscriptions are made first, into the same composite, so
        // unsubscribeFromDataStore drops them together with these.
        super.subscribeToDataStoreInternal(cs);
        // The query is built from the car wash feature alone, not from the current station filters
        // used by the main map.
        cs.add(stationsDataManager
                .getStationsByQuery(FeatureFilters.withFeatures(Collections.singletonList(Feature.CAR_WASH_CODE)))
                .subscribe(this::publishStations, Logger::error));
        // Errors are logged, not passed to the subject, so it keeps its last statuses and stays
        // open for the next subscribe to feed it again.
        cs.add(stationsDataManager.getCarWashStatuses()
                .subscribe(carWashStatuses::onNext, Logger::error));
    }

    /** A cleared selection gives no card model. */
    private StationViewModel createStationViewModel(StationClusterItem item, CarWashStatuses statuses) {
        // With the selection cleared combineLatest still calls this, and new statuses call it
        // again; both get null back.
        if (item == null) {
            return null;
        }
        Station station = item.getStation();
        // The card gets this station's entry from the latest statuses, so a new statuses answer
        // rebuilds the card with fresh wash bay data.
        return new StationViewModel(station,
                stationsDataManager.getStationFeatures(station),
                routeSubject.asObservable(),
                locationUpdates,
                alwaysOpenText,
                vacantText,
                statuses.getStatus(station),
                station.getCountryCode(),
                configurationRepository,
                false,
                locationStatusCalculator);
    }

    private static Boolean isCarWashPayment(MapActionEvent event) {
        return event.getType() == StationEvents.StationEvent.CAR_WASH_PAYMENT;
    }
}
