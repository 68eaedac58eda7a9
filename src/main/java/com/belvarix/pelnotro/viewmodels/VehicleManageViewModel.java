/*
 * Edits one vehicle in place and checks it before saving. The setters change the given vehicle and
 * re-emit it on vehicleSubject. save() combines a required-field check with a duplicate-plate
 * lookup and merges their errors. It then either publishes those errors, or saves the vehicle,
 * selects it in the shared VehicleViewModel and emits SAVE. Whether the plate was empty is
 * captured once, in the constructor, and decides whether the duplicate check can raise an error.
 */
package com.belvarix.pelnotro.viewmodels;

import data.DataStore;

import com.belvarix.pelnotro.models.Vehicle;
import com.belvarix.pelnotro.utils.StringUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.Observable;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

public class VehicleManageViewModel extends BaseViewModel {
    private final PublishSubject<Action> actions = PublishSubject.create();
    private final PublishSubject<Set<ValidationError>> validationErrors = PublishSubject.create();

    private Vehicle vehicle;
    private VehicleViewModel vehicleViewModel;
    private DataStore dataStore;

    // Whether the licence plate was empty when editing started
    private final Observable<Boolean> emptyPlateFlag;
    private final BehaviorSubject<Vehicle> vehicleSubject;

    public VehicleManageViewModel(Vehicle vehicle, DataStore dataStore, VehicleViewModel vehicleViewModel) {
        this.vehicle = vehicle;
        this.dataStore = dataStore;
        this.vehicleViewModel = vehicleViewModel;
        // Evaluated here, before any setter runs, so later setLicensePlate calls do not change it;
        // isLicensePlateEmpty counts only the empty string as empty, not null.
        emptyPlateFlag = Observable.just(isLicensePlateEmpty());
        vehicleSubject = BehaviorSubject.create(vehicle);
    }

    private Observable<Set<ValidationError>> validateRequiredFields() {
        Set<ValidationError> requiredErrors = new HashSet<>();
        if (StringUtils.isEmpty(vehicle.getName())) {
            requiredErrors.add(ValidationError.EMPTY_VEHICLE_NAME);
        }
        if (StringUtils.isEmpty(vehicle.getLicensePlate())) {
            requiredErrors.add(ValidationError.EMPTY_LICENCE_PLATE);
        }
        return Observable.just(requiredErrors);
    }

    /**
     * Looks up vehicles with the current plate once. The error is raised only if the plate was
     * empty at the start and the lookup found a match: a new vehicle given a plate already in use
     * fails, while a vehicle that already had a plate is not flagged.
     */
    private Observable<Set<ValidationError>> validatePlate() {
        Observable<Boolean> plateExists = dataStore
                .findVehiclesByLicensePlate(vehicle.getLicensePlate())
                .take(1)
                .map(VehicleManageViewModel::hasItems);

        return Observable.combineLatest(
                emptyPlateFlag,
                plateExists,
                VehicleManageViewModel::existingPlateError
        );
    }

    /**
     * combineLatest emits once both sides have emitted, and each side here emits a single set, so
     * save() gets one merged result.
     */
    private Observable<Set<ValidationError>> validateAll() {
        return Observable.combineLatest(
                validatePlate(),
                validateRequiredFields(),
                VehicleManageViewModel::mergeErrors
        );
    }

    private static Set existingPlateError(Boolean empty, Boolean exists) {
        Set<ValidationError> errors = new HashSet<>();

        if (empty && exists) {
            errors.add(ValidationError.EXISTING_LICENCE_PLATE);
        }

        return errors;
    }

    /**
     * An empty set means the vehicle passed: only then is it saved, selected in the shared
     * VehicleViewModel and SAVE emitted.
     */
    private void handleValidation(Set<ValidationError> errors) {
        if (errors.size() > 0) {
            validationErrors.onNext(errors);
        } else {
            dataStore.saveVehicle(vehicle);
            vehicleViewModel.selectVehicle(vehicle);
            actions.onNext(Action.SAVE);
        }
    }

    private boolean isLicensePlateEmpty() {
        return "".equals(vehicle.getLicensePlate());
    }

    private static Boolean hasItems(List list) {
        return !list.isEmpty();
    }

    /**
     * Adds the plate errors into the required-field set and returns that same set, so the result
     * is s2 itself after the change.
     */
    private static Set mergeErrors(Set s1, Set s2) {
        s2.addAll(s1);
        return s2;
    }

    /**
     * Each setter changes the shared vehicle object itself and re-emits that same instance, so
     * getVehicle subscribers receive one reference every time.
     */
    public void setLicensePlate(String licensePlate) {
        vehicle.setLicensePlate(licensePlate);
        vehicleSubject.onNext(vehicle);
    }

    public void setName(String name) {
        vehicle.setName(name);
        vehicleSubject.onNext(vehicle);
    }

    public void setOdometerValue(int odometerValue) {
        vehicle.setOdometerValue(odometerValue);
        vehicleSubject.onNext(vehicle);
    }

    public void save() {
        validateAll().subscribe(this::handleValidation);
    }

    public void dismiss() {
        actions.onNext(Action.DISMISS);
    }

    public enum ValidationError {
        EMPTY_VEHICLE_NAME,
        EMPTY_LICENCE_PLATE,
        EXISTING_LICENCE_PLATE
    }

    public enum Action {
        SAVE,
        DISMISS
    }

    public Observable<Action> getActions() {
        return actions.asObservable();
    }

    /**
     * Emits the single value captured at construction.
     */
    public Observable<Boolean> isEmptyPlate() {
        return emptyPlateFlag;
    }

    public Observable<Set<ValidationError>> getValidationErrors() {
        return validationErrors.asObservable();
    }

    @Override
    public void subscribeToDataStoreInternal(CompositeSubscription s) {

    }

    public Observable<Vehicle> getVehicle() {
        return vehicleSubject.asObservable();
    }
}
