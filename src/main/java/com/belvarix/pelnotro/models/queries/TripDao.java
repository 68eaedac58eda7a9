/*
 * Contract for trip storage. Queries return Observables of trips. Changes return Completables, so
 * the caller decides when they run.
 */
package com.belvarix.pelnotro.models.queries;

import com.belvarix.pelnotro.models.Trip;
import com.belvarix.pelnotro.models.Vehicle;

import java.util.List;

import rx.Completable;
import rx.Observable;

public interface TripDao {

	Completable assignVehicleToTrips(List<Trip> tripList, String newVehiclePlate);

	Completable deleteTrip(Trip itemToDelete);

	Observable<List<Trip>> getAllTrips();

	Observable<Trip> getLastTrip(String vehiclePlate);

	Observable<Trip> getTrip(long id);

	Observable<List<Trip>> getTripsForVehicle(String licensePlate);

	/**
	 * In the shown implementation, condition is an SQL WHERE fragment.
	 */
	Observable<List<Trip>> getTripsWithCondition(String condition);

	Completable insertTrip(Trip tripToSave);

	Completable markTripsExported(List<Trip> exportedTrips);

	Completable removeVehicleFromTrips(Vehicle vehicleToRemove);
}
