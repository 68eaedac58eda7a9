/*
 * Holds the vehicle list and the selected vehicle, and builds list items flagged as selected. Once
 * subscribeToDataStoreInternal runs, the data store's vehicles feed vehiclesSubject. A selection
 * that is missing from a new list is cleared, and each change to the selection or the list
 * rebuilds the items. loadTripsForVehicle deletes a vehicle while keeping it and its trips in
 * dialogState. observeDialog later passes that pair to dataStore.restoreVehicle and clears it.
 * Clicks and list events are relayed through subjects for the view to observe.
 */
package com.belvarix.pelnotro.viewmodels;

import data.DataStore;

import com.belvarix.pelnotro.models.Trip;
import com.belvarix.pelnotro.models.Vehicle;
import com.belvarix.pelnotro.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

public class VehicleViewModel extends BaseViewModel {

    /**
     * Selected vehicle; null means nothing is selected.
     */
    private final BehaviorSubject<Vehicle> vehicleSubject = BehaviorSubject.create();
    private final BehaviorSubject<List<Vehicle>> vehiclesSubject = BehaviorSubject.create();
    /**
     * Seeded with null in the constructor; set to a pair in onVehicleTripsLoaded and back to null
     * in commitSelection.
     */
    private final BehaviorSubject<VehicleWithTrips> dialogState;

    private final PublishSubject<Vehicle> vehicleClicks = PublishSubject.create();
    private final PublishSubject<Object> listEvents = PublishSubject.create();

    private final DataStore dataStore;
    private Action1<Vehicle> vehicleSelectedListener;
    private final PublishSubject<List<Vehicle>> refreshedVehicles = PublishSubject.create();

    private final PublishSubject<Vehicle> savedVehicles = PublishSubject.create();

    final Observable<List<Vehicle>> vehicleStream;

    private final BehaviorSubject<List<VehicleItem>> itemsSubject = BehaviorSubject.create();

    public VehicleViewModel(DataStore dataStore) {
        this.dataStore = dataStore;

        vehicleStream = refreshedVehicles.asObservable();
        dialogState = BehaviorSubject.create();
        dialogState.onNext(null);
    }

    public void setOnVehicleSelected(Action1<Vehicle> vehicleSelectedListener) {
        this.vehicleSelectedListener = vehicleSelectedListener;
    }

    /**
     * Emits the current selection only if there is one and ListUtils.contains does not find it in
     * the given list.
     */
    private Observable<Vehicle> filterVehicles(List<Vehicle> vehicles) {
        return vehicleSubject.take(1)
                .filter(VehicleViewModel::isPresent)
                .filter(vehicle -> isNotInList(vehicles, vehicle));
    }

    private void clearSelection(Vehicle vehicle) {
        vehicleSubject.onNext(null);
    }

    public void selectVehicle(Vehicle vehicle) {
        vehicleSubject.onNext(vehicle);
    }

    private static Boolean isDialogPresent(VehicleWithTrips state) {
        return state != null;
    }

    /**
     * The pair is stored before deleteVehicle runs, so commitSelection can later pass the same
     * vehicle and trips to restoreVehicle.
     */
    private void onVehicleTripsLoaded(Vehicle vehicle, List<Trip> trips) {
        VehicleWithTrips pair = new VehicleWithTrips(vehicle, trips);
        dialogState.onNext(pair);
        savedVehicles.onNext(vehicle);
        dataStore.deleteVehicle(vehicle);
    }

    /**
     * An empty list is reported as a null vehicle click; otherwise the list itself goes to
     * listEvents.
     */
    private void onVehiclesLoaded(List<Vehicle> vehicles) {
        if (vehicles.isEmpty()) {
            emitEmptyClick();
        } else {
            listEvents.onNext(vehicles);
        }
    }

    public void emitVehicleClick(Vehicle clicked) {
        vehicleClicks.onNext(clicked);
    }

    public void emitEmptyClick() {
        vehicleClicks.onNext(null);
    }

    /**
     * Uses only the current list: a list already held by the BehaviorSubject is delivered at once,
     * otherwise this waits for the first one.
     */
    public void loadVehicles() {
        getVehicles()
                .take(1)
                .subscribe(this::onVehiclesLoaded);
    }

    /**
     * Looks at the stored state once; a null state, meaning nothing was deleted or it was already
     * restored, does nothing.
     */
    public void observeDialog() {
        dialogState
                .take(1)
                .filter(VehicleViewModel::isDialogPresent)
                .subscribe(this::commitSelection);
    }

    public void loadTripsForVehicle(Vehicle vehicle) {
        dataStore
                .findTripsByLicensePlate(vehicle.getLicensePlate())
                .take(1)
                .subscribe(trips -> onVehicleTripsLoaded(vehicle, trips));
    }

    @Override
    public void subscribeToDataStoreInternal(CompositeSubscription s) {
        s.add(dataStore
                .observeVehicles()
                .subscribe(vehiclesSubject)
        );

        // skipUntil ignores lists until a selection has been emitted; after that, each new list
        // checks the current selection once and sets it to null if that vehicle is gone.
        s.add(vehiclesSubject
                .skipUntil(vehicleSubject)
                .switchMap(this::filterVehicles)
                .subscribe(this::clearSelection)
        );

        // startWith(null) lets items be built from the first list before any selection;
        // v.equals(null) is false, so no item is flagged then.
        s.add(Observable.combineLatest(
                vehicleSubject.startWith(Observable.just(null)),
                vehiclesSubject,
                VehicleViewModel::markSelected)
                .subscribe(itemsSubject)
        );
    }

    private static Boolean isPresent(Vehicle vehicle) {
        return vehicle != null;
    }

    private static Boolean isNotInList(List<Vehicle> vehicles, Vehicle vehicle) {
        return !ListUtils.contains(vehicles, vehicle);
    }

    public Observable<Vehicle> getSelectedVehicle() {
        return vehicleSubject.asObservable();
    }

    public Observable<Vehicle> getSavedVehicles() {
        return savedVehicles.asObservable();
    }

    public Observable<List<VehicleItem>> getItems() {
        return itemsSubject.asObservable();
    }

    public Observable<Vehicle> getVehicleClicks() {
        return vehicleClicks.asObservable();
    }

    public Observable<Object> getListEvents() {
        return listEvents.asObservable();
    }

    public Observable<List<Vehicle>> getVehicles() {
        return vehiclesSubject.asObservable();
    }

    private void commitSelection(VehicleWithTrips state) {
        dataStore.restoreVehicle(state.getVehicle(), state.getTrips());
        // clear the subject, so it won't be triggered
        dialogState.onNext(null);
    }

    /**
     * One item per vehicle, in list order, flagged when it equals the selection; for example, list
     * [A, B] with B selected gives [A not selected, B selected].
     */
    private static List<VehicleItem> markSelected(Vehicle vehicle, List<Vehicle> vehicles) {
        List<VehicleItem> items = new ArrayList<>(vehicles.size());

        for (Vehicle v : vehicles) {
            VehicleItem item = new VehicleItem(v, v.equals(vehicle));
            items.add(item);
        }

        return items;
    }

    /**
     * Keeps a deleted vehicle together with its trips until commitSelection hands them back to the
     * data store.
     */
    private class VehicleWithTrips {
        private final Vehicle vehicle;
        private final List<Trip> trips;

        public VehicleWithTrips(Vehicle vehicle, List<Trip> trips) {
            this.vehicle = vehicle;
            this.trips = trips;
        }

        public List<Trip> getTrips() {
            return trips;
        }

        public Vehicle getVehicle() {
            return vehicle;
        }
    }

    /**
     * List row: a vehicle plus whether it is the selected one.
     */
    public static class VehicleItem {
        private final Vehicle vehicle;
        private final boolean selected;

        VehicleItem(Vehicle vehicle, boolean selected) {
            this.vehicle = vehicle;
            this.selected = selected;
        }

        /**
         * Items are equal only if both the flag and the vehicle match, so a changed selection
         * makes the rebuilt item differ; hashCode is built from the same two fields.
         */
        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }

            if (other == null || getClass() != other.getClass()) {
                return false;
            }

            VehicleItem item = (VehicleItem) other;

            if (selected != item.selected) {
                return false;
            }

            return vehicle.equals(item.vehicle);

        }

        @Override
        public int hashCode() {
            int result = vehicle.hashCode();
            result = 31 * result + (selected ? 1 : 0);

            return result;
        }

        public Vehicle getVehicle() {
            return vehicle;
        }

        public boolean isSelected() {
            return selected;
        }

        /**
         * Unlike equals, ignores the selected flag and compares the vehicles with
         * Vehicle.referringToSameVehicle.
         */
        public boolean refersToSameVehicle(VehicleItem item) {
            return getVehicle().referringToSameVehicle(item.getVehicle());
        }
    }
}
