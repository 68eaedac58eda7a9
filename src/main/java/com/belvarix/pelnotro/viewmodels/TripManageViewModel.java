/*
 * Backs a form for creating or editing one trip. It holds the Trip and changes it in place through
 * the update methods, each of which republishes the same instance on a BehaviorSubject. The date
 * and odometer observables are projections of that subject. The subscriptions made in
 * subscribeToDataStoreInternal react to its emissions by pulling the paired value along so start
 * never passes end, and by recomputing distance. Vehicle choices flow from the VehicleViewModel
 * into assignVehicle, and save validates the text fields before either storing the trip and
 * signalling completion or publishing the failed checks.
 */
package com.belvarix.pelnotro.viewmodels;

import data.DataStore;

import com.belvarix.pelnotro.models.Suggestion;
import com.belvarix.pelnotro.models.Trip;
import com.belvarix.pelnotro.models.Vehicle;
import com.belvarix.pelnotro.utils.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import rx.Observable;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

public class TripManageViewModel extends BaseViewModel {

    /**
     * Reasons save can refuse a trip; several can be reported together in one set.
     */
    public enum ValidationError {
        EMPTY_TRIP_REASON, EMPTY_ADDRESS_START, EMPTY_ADDRESS_END;
    }

    private final Trip trip;
    /**
     * Replays the latest trip to each new subscriber, so the projections get current values as
     * soon as they subscribe; it emits the same mutable instance every time.
     */
    private final BehaviorSubject<Trip> tripSubject;
    /**
     * Emits a null Void signal once per successful save.
     */
    private final PublishSubject<Void> saveSubject;
    private final PublishSubject<Suggestion> startSuggestionsSubject = PublishSubject.create();
    private final PublishSubject<Suggestion> endSuggestionsSubject = PublishSubject.create();
    private final PublishSubject<Set<ValidationError>> errorsSubject;

    public final VehicleViewModel vehicleViewModel;
    public final Observable<Date> startDateObservable;
    public final Observable<Date> endDateObservable;
    public final Observable<Integer> startOdometerObservable;
    public final Observable<Integer> endOdometerObservable;
    public final Observable<Suggestion> startSuggestionsObservable = startSuggestionsSubject.asObservable();
    public final Observable<Suggestion> endSuggestionsObservable = endSuggestionsSubject.asObservable();

    private final DataStore dataStore;

    public TripManageViewModel(DataStore dataStore, VehicleViewModel vehicleViewModel, Trip trip) {
        this.dataStore = dataStore;
        this.vehicleViewModel = vehicleViewModel;
        this.trip = trip;
        // Defaults are applied before the subject is created so its first value already carries
        // them.
        initNewTripDefaults();
        this.tripSubject = BehaviorSubject.create(trip);
        this.saveSubject = PublishSubject.create();
        this.errorsSubject = PublishSubject.create();
        this.startDateObservable = tripSubject.map(Trip::getTimestampStart);
        this.endDateObservable = tripSubject.map(Trip::getTimestampEnd);
        this.startOdometerObservable = tripSubject.map(Trip::getOdometerStart);
        this.endOdometerObservable = tripSubject.map(Trip::getOdometerEnd);
    }

    /**
     * Only a new trip gets defaults: odometers 0 and 5, and an end time ten minutes after now; an
     * existing trip keeps its stored values.
     */
    private void initNewTripDefaults() {
        if (trip.isNew()) {
            trip.setOdometerStart(0);
            trip.setOdometerEnd(5);
            Date startDate = new Date();
            trip.setTimestampStart(startDate);
            final Calendar calendar = Calendar.getInstance();
            calendar.setTime(startDate);
            calendar.add(Calendar.MINUTE, 10);
            trip.setTimestampEnd(calendar.getTime());
        }
    }

    /**
     * Builds a fresh set on each call from StringUtils.isEmpty checks on the reason and both
     * addresses; an empty result means the trip passes.
     */
    private Set<ValidationError> collectValidationErrors() {
        final Set<ValidationError> errors = new HashSet<>();
        if (StringUtils.isEmpty(trip.getReason())) {
            errors.add(ValidationError.EMPTY_TRIP_REASON);
        }
        if (StringUtils.isEmpty(trip.getAddressStart())) {
            errors.add(ValidationError.EMPTY_ADDRESS_START);
        }
        if (StringUtils.isEmpty(trip.getAddressEnd())) {
            errors.add(ValidationError.EMPTY_ADDRESS_END);
        }
        return errors;
    }

    /**
     * On success the trip is stored, registered as new only if it is new, and onSavedObservable
     * fires; otherwise nothing is stored and the errors observable receives the failures.
     */
    public void save() {
        final Set<ValidationError> errors = collectValidationErrors();
        if (errors.isEmpty()) {
            dataStore.storeTrip(trip);
            if (trip.isNew()) {
                dataStore.registerNewTrip(trip);
            }
            saveSubject.onNext(null);
        } else {
            errorsSubject.onNext(errors);
        }
    }

    /**
     * Changes the trip without emitting on the trip subject.
     */
    public void setPersonal(boolean isPersonal) {
        trip.setPersonal(isPersonal);
    }

    /**
     * Each update method sets a field on the shared trip and then re-emits it, so the projections
     * and the clamping subscriptions see the change.
     */
    public void updateAddressEnd(String address) {
        trip.setAddressEnd(address);
        tripSubject.onNext(trip);
    }

    public void updateAddressStart(String address) {
        trip.setAddressStart(address);
        tripSubject.onNext(trip);
    }

    public void updateOdometerEnd(int odometer) {
        trip.setOdometerEnd(odometer);
        tripSubject.onNext(trip);
    }

    public void updateOdometerStart(int odometer) {
        trip.setOdometerStart(odometer);
        tripSubject.onNext(trip);
    }

    public void updateReason(String reason) {
        trip.setReason(reason);
        tripSubject.onNext(trip);
    }

    public void updateTimestampEnd(Date date) {
        trip.setTimestampEnd(date);
        tripSubject.onNext(trip);
    }

    public void updateTimestampStart(Date date) {
        trip.setTimestampStart(date);
        tripSubject.onNext(trip);
    }

    /**
     * A new trip given a vehicle other than the one it already has takes that vehicle's odometer
     * reading as its start and the reading plus 5 as its end; an edited trip keeps its odometers.
     * The vehicle, null included, is always set and the trip re-emitted.
     */
    void assignVehicle(Vehicle vehicle) {

        if(vehicle != null && !trip.isGivenVehicleAlreadyAssigned(vehicle)) {
            if(trip.isNew()) {
                trip.setOdometerStart(vehicle.getOdometerValue());
                trip.setOdometerEnd(vehicle.getOdometerValue() + 5);
            }
        }

        trip.setVehicle(vehicle);
        tripSubject.onNext(trip);
    }

    public void emitEndSuggestions() {
        // Offers no candidate addresses, only the address currently on the trip.
        Suggestion suggestion = new Suggestion(new ArrayList<>(), getAddressEnd());
        endSuggestionsSubject.onNext(suggestion);
    }

    public void emitStartSuggestions() {
        Suggestion suggestion = new Suggestion(new ArrayList<>(), getAddressStart());
        startSuggestionsSubject.onNext(suggestion);
    }

    @Override
    public void subscribeToDataStoreInternal(CompositeSubscription subscriber) {

       // When the start time moves past the end time, the end is set to the new start;
       // distinctUntilChanged keeps the re-emission caused by that update from repeating the work.
       subscriber.add(tripSubject
                .map(Trip::getTimestampStart)
                .distinctUntilChanged()
                .filter(this::isEndBeforeDate)
                .subscribe(this::updateTimestampEnd));

        // Mirror case: an end time earlier than the start pulls the start back to the end.
        subscriber.add(tripSubject
                .map(Trip::getTimestampEnd)
                .distinctUntilChanged()
                .filter(this::isBeforeTripStart)
                .subscribe(this::updateTimestampStart));

        // An end reading lowered below the start, e.g. start 120 and end set to 110, sets the
        // start to 110 as well.
        subscriber.add(tripSubject
                .map(Trip::getOdometerEnd)
                .distinctUntilChanged()
                .filter(this::isStartOdometerGreater)
                .subscribe(this::updateOdometerStart));

        // A start reading raised above the end pushes the end up to the same value.
        subscriber.add(tripSubject
                .map(Trip::getOdometerStart)
                .distinctUntilChanged()
                .filter(this::isOdometerBeyondEnd)
                .subscribe(this::updateOdometerEnd));


        // Both inputs read the same trip, so each emission yields its current end minus start.
        // distinctUntilChanged drops repeats and skip(1) drops the value present at subscription,
        // so a stored distance is only overwritten after an odometer change. Example: start 120
        // and end 135 give 15, stored as 15000.0.
        subscriber.add(Observable
                .combineLatest(tripSubject
                        .map(Trip::getOdometerStart),
                        tripSubject
                                .map(Trip::getOdometerEnd), TripManageViewModel::odometerDifference)
                .distinctUntilChanged()
                .skip(1)
                .map(TripManageViewModel::toMeters)
                .subscribe(trip::setDistance));

        // Preselects a vehicle once: the one on the trip, else the last used vehicle for a new
        // trip. take(1) keeps only the first combination, null is filtered out, and takeUntil
        // drops the preselection if a selection arrives first.
        subscriber.add(Observable
                .combineLatest(
                        dataStore.getLastVehicle(),
                        dataStore.getTripVehicle(trip), this::pickVehicle)
                .take(1)
                .filter(TripManageViewModel::isVehicleSet)
                .takeUntil(this.vehicleViewModel.getSelectedVehicle())
                .subscribe(this.vehicleViewModel::selectVehicle));

        // Every selection, including one caused by the preselection above, goes through
        // assignVehicle.
        subscriber.add(this
                .vehicleViewModel
                .getSelectedVehicle()
                .subscribe(this::assignVehicle));

        // Started only after this view model's subscriptions to its selection stream are in place.
        this.vehicleViewModel.subscribeToDataStore();

    }

    private Boolean isBeforeTripStart(Date date) {
        return date.before(trip.getTimestampStart());
    }

    private Boolean isStartOdometerGreater(Integer value) {
        return trip.getOdometerStart() > value;
    }

    private Boolean isOdometerBeyondEnd(Integer value) {
        return value > trip.getOdometerEnd();
    }

    private static Integer odometerDifference(Integer start, Integer end) {
        return end - start;
    }

    private static Float toMeters(Integer km) {
        return km * 1000f;
    }

    /**
     * Order of preference: the vehicle on the trip, then the stored last vehicle for a new trip
     * only, otherwise null.
     */
    private Vehicle pickVehicle(Vehicle stored, Vehicle assigned) {
        if(assigned != null) {
            return assigned;
        }
        if(trip.isNew()) {
            return stored;
        }
        return null;
    }

    private static Boolean isVehicleSet(Vehicle vehicle) {
        return vehicle != null;
    }

    private Boolean isEndBeforeDate(Date date) {
        return trip.getTimestampEnd().before(date);
    }

    /**
     * Also stops the vehicle view model started at the end of subscribeToDataStoreInternal.
     */
    @Override
    public void unsubscribeFromDataStore() {
        super.unsubscribeFromDataStore();
        this.vehicleViewModel.unsubscribeFromDataStore();
    }

    public Observable<Void> onSavedObservable() {
        return this.saveSubject.asObservable();
    }

    public boolean isPersonal() {
        return this.trip.isPersonal();
    }

    public Observable<Set<ValidationError>> getValidationErrorsObservable() {
        return this.errorsSubject.asObservable();
    }

    public String getAddressEnd() {
        return this.trip.getAddressEnd();
    }

    public String getAddressStart() {
        return this.trip.getAddressStart();
    }

    public int getOdometerEnd() {
        return this.trip.getOdometerEnd();
    }

    public int getOdometerStart() {
        return this.trip.getOdometerStart();
    }

    public String getReason() {
        return this.trip.getReason();
    }

    public Date getTimestampEnd() {
        return this.trip.getTimestampEnd();
    }

    public Date getTimestampStart() {
        return this.trip.getTimestampStart();
    }

    public boolean isNew() {
        return this.trip.isNew();
    }
}
