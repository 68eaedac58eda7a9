/*
 * Extends the base stations map for the main screen: on subscribe it queries stations by the
 * current feature filters, and every selection becomes one card model, shared through replay. The
 * base's card action stream is fanned out into payments, card actions and rating prompts, each by
 * its own filter on the event type. refreshLocation both runs the base's location handling and
 * feeds locateRequests, which checks the location setting once per request. reload and
 * changeBusinessUnit act on the configuration manager's business unit.
 */
package com.belvarix.pelnotro.viewmodels;

import com.belvarix.pelnotro.configuration.repositories.ConfigurationRepository;
import com.belvarix.pelnotro.location.CkeLocationProvider;
import com.belvarix.pelnotro.managers.AppManager;
import com.belvarix.pelnotro.managers.StationsDataManager;
import com.belvarix.pelnotro.models.BusinessUnit;
import com.belvarix.pelnotro.models.stations.Station;
import com.belvarix.pelnotro.utils.bus.BusinessUnitChangedByUser;
import com.belvarix.pelnotro.utils.bus.EventBus;
import com.belvarix.pelnotro.utils.map.StationClusterItem;
import com.google.android.gms.common.api.Status;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.ArrayList;
import java.util.List;

import common.LocationSettings;
import ek.LocationStatusCalculator;
import filters.FeatureFilters;
import logging.Logger;
import mapevents.MapActionEvent;
import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;
import stationcard.StationCardAction;
import stationcard.StationPaymentEvent;
import wb.StationEvents;

/**
 * The stations map of the main screen: the stations of the current filters, the card of the
 * selected one and what its card asks for (details and directions, payments, and payments the
 * station does not offer), the location requests and the business unit the user picks.
 */
public class StationsMapViewModel extends BaseStationsMapViewModel {

    /** The location permission was refused when the user asked for the own location. */
    public final Observable<Object> locationNeededEvents;
    /** The location settings need the user's resolution. */
    public final Observable<Status> locationSettingsResolutions;
    /** The user asked for the own location while location is turned off in the settings. */
    public final Observable<Object> locationSettingsRequests;
    /** Fuel and car wash payments asked for on the card. */
    public final Observable<StationPaymentEvent> stationPaymentEvents;
    /** Payments asked for at a station that does not offer them. */
    public final Observable<Throwable> errors;

    /**
     * Emits one null per refreshLocation call; its only reader is the locationSettingsRequests
     * chain.
     */
    private final PublishSubject<Void> locateRequests = PublishSubject.create();
    private final ConfigurationRepository configurationRepository;
    private final String alwaysOpenText;
    /**
     * One calculator shared by every card model built here.
     */
    private final LocationStatusCalculator locationStatusCalculator = new LocationStatusCalculator();

    public StationsMapViewModel(StationsDataManager stationsDataManager, CkeLocationProvider locationProvider,
                                 RxPermissions rxPermissions, LocationSettings preferences, AppManager configManager,
                                 agreements.StationsMapEvents mapEvents, ConfigurationRepository configurationRepository,
                                 String alwaysOpenText) {
        super(stationsDataManager, locationProvider, rxPermissions, preferences, configManager, mapEvents);
        this.configurationRepository = configurationRepository;
        this.alwaysOpenText = alwaysOpenText;
        // One card model per selection, shared by the map, the card and the route streams.
        this.stationViewModels = selectedStation.map(this::createStationViewModel).replay(1).autoConnect();
        // The next two only alias base-class streams under the names this screen uses.
        this.locationNeededEvents = noAction;
        this.locationSettingsResolutions = statusUpdates;
        // Each request reads the location setting once with take(1); switchMap drops a read still
        // pending when a new request comes, and only a disabled setting passes, so the emitted
        // value is always false.
        this.locationSettingsRequests = locateRequests
                .switchMap(ignore -> preferences.observeLocationEnabled().take(1))
                .filter(enabled -> !enabled)
                .map(enabled -> (Object) enabled);
        // Both fuel and car wash payments pass, each turned into a StationPaymentEvent of the
        // matching type.
        this.stationPaymentEvents = mapActionEvents
                .filter(StationsMapViewModel::isPayment)
                .map(StationsMapViewModel::toPaymentEvent);
        this.errors = errorEvents;
    }

    /** Refreshes the stations of the current business unit's country from the back end. */
    public void reload() {
        // take(1) reads just the current unit and completes, so later unit changes don't start
        // more refreshes from this call.
        configManager.getBusinessUnit()
                .take(1)
                .subscribe(unit -> stationsDataManager.refreshCountry(unit.getCountryCode()), Logger::error);
    }

    /** Stores the business unit the user picked and tells the map to zoom to it. */
    public void changeBusinessUnit(BusinessUnit businessUnit) {
        // The unit is stored before the event is posted, and the event carries the same unit
        // object.
        configManager.setBusinessUnit(businessUnit);
        EventBus.post(new BusinessUnitChangedByUser(businessUnit));
    }

    @Override
    public void refreshLocation() {
        // The base's own refresh runs before the settings check is requested.
        super.refreshLocation();
        locateRequests.onNext(null);
    }

    /** Emits when the stations could not be fetched and none are stored. */
    public Observable<Void> serviceErrorEvents() {
        // Each call returns the base's loadStations stream unchanged.
        return loadStations();
    }

    /** Emits when the user asks for the directions to a station, a moment to ask for a rating. */
    public Observable<Void> ratingPromptEvents() {
        // Every navigation request yields one null item; details requests and payments yield none.
        return mapActionEvents
                .filter(event -> event.getType() == StationEvents.StationEvent.STATION_NAVIGATION)
                .map(event -> (Void) null);
    }

    /** The details and directions asked for on the card. */
    public Observable<StationCardAction> stationCardActions() {
        // Details and navigation pass, turned into a StationCardAction of the matching type.
        return mapActionEvents
                .filter(StationsMapViewModel::isCardAction)
                .map(StationsMapViewModel::toCardAction);
    }

    /** The selected station's cluster item, null when the selection is cleared. */
    public Observable<StationClusterItem> selectedClusterItems() {
        return selectedStation;
    }

    @Override
    public void subscribeToDataStoreInternal(CompositeSubscription cs) {
        // The base's subscriptions go into the same composite first, so unsubscribeFromDataStore
        // drops them with this one.
        super.subscribeToDataStoreInternal(cs);
        // FeatureFilters.current() is called anew on every subscribe, when the view model's
        // subscriptions are remade.
        cs.add(stationsDataManager
                .getStationsByQuery(FeatureFilters.current())
                .subscribe(this::publishStations, Logger::error));
    }

    /** A cleared selection gives no card model. */
    private StationViewModel createStationViewModel(StationClusterItem item) {
        // Called for every selection change, a cleared one included, since map passes the null
        // item in.
        if (item == null) {
            return null;
        }
        Station station = item.getStation();
        // No car wash status or vacant text here; the card is built with the shorter
        // StationViewModel constructor.
        return new StationViewModel(station,
                stationsDataManager.getStationFeatures(station),
                routeSubject.asObservable(),
                locationUpdates,
                alwaysOpenText,
                station.getCountryCode(),
                configurationRepository,
                false,
                locationStatusCalculator);
    }

    private static Boolean isPayment(MapActionEvent event) {
        return event.getType() == StationEvents.StationEvent.FUEL_PAYMENT
                || event.getType() == StationEvents.StationEvent.CAR_WASH_PAYMENT;
    }

    private static StationPaymentEvent toPaymentEvent(MapActionEvent event) {
        // Only fuel and car wash events reach here after isPayment, so anything not a car wash
        // payment is a fuel payment.
        StationPaymentEvent.Type type = event.getType() == StationEvents.StationEvent.CAR_WASH_PAYMENT
                ? StationPaymentEvent.Type.CAR_WASH_PAYMENT : StationPaymentEvent.Type.FUEL_PAYMENT;
        return new StationPaymentEvent(type, event.getStation());
    }

    private static Boolean isCardAction(MapActionEvent event) {
        return event.getType() == StationEvents.StationEvent.STATION_DETAILS
                || event.getType() == StationEvents.StationEvent.STATION_NAVIGATION;
    }

    private static StationCardAction toCardAction(MapActionEvent event) {
        // After isCardAction only details and navigation remain, so anything not details is
        // navigation.
        StationCardAction.Type type = event.getType() == StationEvents.StationEvent.STATION_DETAILS
                ? StationCardAction.Type.DETAILS : StationCardAction.Type.NAVIGATION;
        return new StationCardAction(type, event.getStation());
    }
}
