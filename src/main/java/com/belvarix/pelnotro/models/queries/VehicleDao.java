/*
 * Contract for vehicle storage. Lookups return Observables. Inserts, updates and deletes return
 * Completables, so the caller decides when they run.
 */
package com.belvarix.pelnotro.models.queries;

import android.content.ContentValues;

import com.belvarix.pelnotro.models.Trip;
import com.belvarix.pelnotro.models.Vehicle;

import java.util.List;

import rx.Completable;
import rx.Observable;

public interface VehicleDao {

	Completable deleteVehicle(Vehicle vehicleToDelete);

	Observable<List<Vehicle>> getAllVehicles();

	Observable<Vehicle> getLastUsedVehicle();

	Observable<Vehicle> getVehicleForTrip(Trip trip);

	Observable<List<Vehicle>> getVehiclesForPlate(String licensePlate);

	Completable insertVehicle(Vehicle vehicle);

	Completable updateVehicle(Vehicle vehicle, ContentValues valuesToUpdate);
}
