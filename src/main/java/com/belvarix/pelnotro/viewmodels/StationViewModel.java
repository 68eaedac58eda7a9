/*
 * Derives one station card's state from the station, its feature list, a route, the device
 * location and a configuration flag. The features decide whether pump or in-store payment is
 * possible, and forceAvailable makes both true. Those flags are AND-ed with the configuration flag
 * for the enabled streams and OR-ed together for available. The supplied calculator turns each
 * location into a StationLocationStatus. Events sent through publishStatus come out on cardStatus
 * paired with the station, and forceAvailable can rewrite them. subscribeToDataStoreInternal is
 * empty, so these streams run only while the view subscribes to them.
 */
package com.belvarix.pelnotro.viewmodels;

import android.location.Location;

import com.belvarix.pelnotro.configuration.repositories.ConfigurationRepository;
import com.belvarix.pelnotro.models.CarWash;
import com.belvarix.pelnotro.models.Feature;
import com.belvarix.pelnotro.models.stations.Station;
import com.belvarix.pelnotro.utils.StringUtils;
import com.belvarix.pelnotro.views.map.StationLocationStatus;
import com.directions.route.Route;

import ek.LocationStatusCalculator;

import java.util.Calendar;
import java.util.List;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

import wb.StationEvents;

import y6.ConfigFlagMapper;

public class StationViewModel extends BaseViewModel {
    /**
     * A hot subject: events published before cardStatus has a subscriber are lost.
     */
    public final PublishSubject<StationEvents.StationEvent> statusEvents = PublishSubject.create();

    public final Station station;
    public final String name;
    public Observable<StationLocationStatus> locationStatus;
    public Observable<Boolean> canPayAtPump;
    public Observable<Boolean> canPayInStore;
    public Observable<Boolean> payAtPumpEnabled;
    public Observable<Boolean> payInStoreEnabled;
    public Observable<Boolean> available;

    public final Observable<Route> route;

    public final Observable<String> routeDuration;
    public final boolean hasOpeningHoursText;
    public final String openingHoursText;
    public final Observable<String> routeDistance;

    public final Observable<StationEvents> cardStatus;
    /**
     * Read for configKey with default true and shared by both enabled streams through
     * combineWithConfig.
     */
    private final Observable<Boolean> configEnabled;

    /**
     * Value object for a card. Equality and hashCode cover both the availability and the location
     * status, so two states built from the same inputs compare equal. The no-argument constructor
     * gives an unavailable state with STATION_TOO_FAR.
     */
    public static class StationCardViewState {
        StationLocationStatus locationStatus = StationLocationStatus.STATION_TOO_FAR;
        private final boolean available;

        public StationCardViewState() {
            available = false;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof StationCardViewState)) return false;

            StationCardViewState that = (StationCardViewState) o;

            if (available != that.available) return false;
            return locationStatus == that.locationStatus;

        }

        @Override
        public int hashCode() {
            int result = (available ? 1 : 0);
            // Requires locationStatus to be non-null.
            result = 31 * result + locationStatus.hashCode();
            return result;
        }

        public StationCardViewState(boolean available, StationLocationStatus locationStatus) {
            this.available = available;
            this.locationStatus = locationStatus;
        }

        public StationLocationStatus getLocationStatus() {
            return locationStatus;
        }
        public boolean isAvailable() {
            return available;
        }
    }

    /**
     * For cards without car-wash text: it passes a null vacant text and an UNKNOWN status, so the
     * constructor always takes the opening-hours branch.
     */
    public StationViewModel(Station station,
                            Observable<List<Feature>> features,
                            Observable<Route> route,
                            Observable<Location> location,
                            String openingHoursText,
                            String configKey,
                            ConfigurationRepository configurationRepository,
                            Boolean forceAvailable,
                            LocationStatusCalculator locationCalculator) {
        this(station, features, route, location, openingHoursText, null, CarWash.Status.UNKNOWN, configKey, configurationRepository, forceAvailable, locationCalculator);
    }

    public StationViewModel(Station station,
                            Observable<List<Feature>> features,
                            Observable<Route> route,
                            Observable<Location> location,
                            String openingHoursText,
                            String vacantHoursText,
                            CarWash.Status carWashStatus,
                            String configKey,
                            ConfigurationRepository configurationRepository,
                            Boolean forceAvailable,
                            LocationStatusCalculator locationCalculator) {
        configEnabled = configurationRepository
                .getConfigurationObservable(configKey, true)
                .map(ConfigFlagMapper::isEnabled);

        this.station = station;
        this.name = station.getName();

        // Each location emission is recalculated against this fixed station.
        locationStatus = location.map(l -> computeLocationStatus(locationCalculator, station, l));
        // Each of these streams is a separate map over features, so every subscriber to
        // canPayAtPump, payAtPumpEnabled or available subscribes to features on its own.
        canPayAtPump = features.map(l -> pumpPayment(forceAvailable, l));
        canPayInStore = features.map(l -> inStorePayment(forceAvailable, l));
        payAtPumpEnabled = combineWithConfig(canPayAtPump);
        payInStoreEnabled = combineWithConfig(canPayInStore);

        // A card is available when either payment method is possible; both feature-derived streams
        // must emit first.
        available = Observable.combineLatest(canPayAtPump, canPayInStore, StationViewModel::anyOf);

        // Only non-null routes pass here. routeDuration and routeDistance map the unfiltered
        // route, so their mappers return null for a null route.
        this.route = route.filter(StationViewModel::isRouteSet);

        // With a vacant car wash, the vacant text replaces the opening hours and routeDuration
        // never emits, which also keeps getRouteSummary silent because combineLatest needs both
        // inputs.
        if (carWashStatus == CarWash.Status.VACANT) {
            this.openingHoursText = vacantHoursText;
            routeDuration = Observable.never();
        } else {
            routeDuration = route.map(StationViewModel::routeDurationText);

            // On this path station.getOpeningHours() must be non-null. For a station that is not
            // always open, the hours string is computed once, at construction, for the current
            // time.
            if (station.getOpeningHours().isAlwaysOpen()) {
                this.openingHoursText = openingHoursText;
            } else {
                this.openingHoursText = station.getOpeningHours().getOpeningHoursString(Calendar.getInstance());
            }
        }

        // Null or empty text after the choice above means the card has no hours line.
        hasOpeningHoursText = !StringUtils.isNullOrEmpty(this.openingHoursText);

        routeDistance = route.map(StationViewModel::routeDistanceText);

        // Each published status is paired with this station and then passed through the
        // forceAvailable override.
        cardStatus = statusEvents
                .map(s -> toStatusItem(station, s))
                .map(s -> applyOverride(forceAvailable, s));
    }


    private static StationLocationStatus computeLocationStatus(LocationStatusCalculator calculator, Station station, Location l) {
        return calculator.calculate(station, l);
    }

    /**
     * forceAvailable is unboxed here and in the sibling checks, so it must not be null.
     */
    private Boolean pumpPayment(Boolean forceAvailable, List<Feature> features) {
        return forceAvailable || hasPumpFeatures(features);
    }

    private StationEvents applyOverride(Boolean forceAvailable, StationEvents item) {
        return applyFuelPaymentOverride(item, forceAvailable);
    }

    /**
     * In-store payment depends on feature code 63 alone.
     */
    private Boolean inStorePayment(Boolean forceAvailable, List<Feature> features) {
        return forceAvailable || hasFeatureCode(features, 63);
    }

    private static Boolean anyOf(Boolean b1, Boolean b2) {
        return b1 || b2;
    }

    private static Boolean isRouteSet(Route r) {
        return r != null;
    }

    private static String routeDistanceText(Route r) {
        return r == null ? null : r.getDistanceText();
    }

    private static String routeDurationText(Route r) {
        return r == null ? null : r.getDurationText();
    }

    /**
     * Needs code 7 together with at least one of codes 81 and 65: for example, [7, 65] gives true,
     * while [81, 65] gives false.
     */
    private Boolean hasPumpFeatures(List<Feature> features) {
        boolean hasPaywave = hasFeatureCode(features, 81);
        boolean hasEmv = hasFeatureCode(features, 65);
        boolean hasPumpFeature = hasPaywave || hasEmv;
        boolean hasPumpServices = hasFeatureCode(features, 7);

        return hasPumpServices && hasPumpFeature;
    }

    /**
     * A linear scan on getCode; an empty list gives false.
     */
    private boolean hasFeatureCode(List<Feature> features, int code) {
        for (Feature feature : features) {
            if (feature.getCode() == code) {
                return true;
            }
        }

        return false;
    }

    private static StationEvents toStatusItem(Station station, StationEvents.StationEvent status) {
        return new StationEvents(status, station);
    }

    /**
     * Changes an event only when forceAvailable is true and the event is FUEL_PAYMENT: if the
     * station's own feature ids lack 63, it becomes FUEL_NOT_AVAILABLE for the same station. Every
     * other event passes through unchanged.
     */
    private StationEvents applyFuelPaymentOverride(StationEvents event, Boolean forceAvailable) {
        if (forceAvailable && event.getType() == StationEvents.StationEvent.FUEL_PAYMENT) {
            if (!event.getStation().getFeatureIds().contains(63)) {
                return new StationEvents(StationEvents.StationEvent.FUEL_NOT_AVAILABLE, event.getStation());
            }
        }
        return event;
    }

    @Override
    public void subscribeToDataStoreInternal(CompositeSubscription s) {}

    public void publishStatus(StationEvents.StationEvent status) {
        statusEvents.onNext(status);
    }

    /**
     * Emits "duration (distance)", e.g. "12 min (5 km)", once both texts have emitted, or null if
     * either is null; each call builds a new stream.
     */
    public Observable<String> getRouteSummary() {
        return Observable.combineLatest(routeDuration, routeDistance, StationViewModel::joinDistanceAndDuration);
    }

    /**
     * A new combined stream per call; it emits only after both availability and the location
     * status have emitted.
     */
    public Observable<StationCardViewState> getCardState() {
        return Observable.combineLatest(available, locationStatus, this::buildCardState);
    }

    private Observable<Boolean> combineWithConfig(Observable<Boolean> streamToCombine) {
        return Observable.combineLatest(streamToCombine, configEnabled, (s1, s2) -> both(s1, s2));
    }

    /**
     * The parameters are in duration, distance order, matching the order of the streams given to
     * combineLatest in getRouteSummary.
     */
    private static String joinDistanceAndDuration(String duration, String distance) {
        if (duration == null || distance == null) {
            return null;
        }
        return String.format("%1$s (%2$s)", duration, distance);
    }
    private static Boolean both(Boolean s1, Boolean s2) {
        return s1 && s2;
    }

    private StationCardViewState buildCardState(boolean available, StationLocationStatus locationStatus) {
        return new StationCardViewState(available, locationStatus);
    }
}
