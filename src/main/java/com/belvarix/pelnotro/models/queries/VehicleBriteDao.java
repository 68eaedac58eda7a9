/*
 * Implements VehicleDao over the "vehicles" table, keyed by licensePlate, which trips reference
 * through trips.vehicleId. Reads are live SqlBrite queries mapped with Vehicle.MAPPER. Writes are
 * deferred Completables that run only when subscribed.
 */
package com.belvarix.pelnotro.models.queries;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.belvarix.pelnotro.models.Trip;
import com.belvarix.pelnotro.models.Vehicle;
import com.belvarix.pelnotro.utils.StringUtils;
import com.squareup.sqlbrite.BriteDatabase;

import java.util.Collections;
import java.util.List;

import rx.Completable;
import rx.Observable;

public class VehicleBriteDao implements VehicleDao {

	private BriteDatabase database;

	public VehicleBriteDao(BriteDatabase database) {
		this.database = database;
	}

	private void deleteVehicleFromDb(Vehicle vehicle) {
		database.delete("vehicles", "licensePlate=?", vehicle.getLicensePlate());
	}

	@Override public Observable<List<Vehicle>> getAllVehicles() {
		return database.createQuery("vehicles", "SELECT * FROM vehicles ORDER BY name ASC")
				.mapToList(Vehicle.MAPPER);
	}

	@Override public Observable<Vehicle> getLastUsedVehicle() {
		// The inner query joins vehicles to trips and takes the plate of the trip with the latest
		// timestampEnd. The outer query returns that vehicle's row. It emits null when no trip
		// references a stored vehicle. Only the vehicles table is registered, so inserting trips
		// alone does not re-run it.
		String selection = "SELECT * FROM vehicles WHERE licensePlate IN ( "
				+ "SELECT licensePlate FROM vehicles INNER JOIN trips ON vehicles.licensePlate=trips.vehicleId ORDER BY timestampEnd DESC LIMIT 1 "
				+ ")";

		return database.createQuery("vehicles", selection).mapToOneOrDefault(Vehicle.MAPPER, null);
	}

	@Override public Observable<Vehicle> getVehicleForTrip(Trip trip) {
		final Observable<Vehicle> processedResult;
		// A null trip or empty vehicleId emits a single null without querying.
		if (trip == null || StringUtils.isEmpty(trip.getVehicleId())) {
			processedResult = Observable.just(null);
		} else {
			String queryString = "SELECT * FROM vehicles WHERE licensePlate=?";
			processedResult = database.createQuery("vehicles", queryString, trip.getVehicleId())
					.mapToOneOrDefault(Vehicle.MAPPER, null);
		}
		return processedResult;
	}

	@Override public Observable<List<Vehicle>> getVehiclesForPlate(String licensePlate) {
		// Empty plate short-circuits to an empty list instead of querying.
		if (StringUtils.isEmpty(licensePlate)) {
			return Observable.just(Collections.emptyList());
		} else {
			String queryString = "SELECT * FROM vehicles WHERE licensePlate=?";
			return database.createQuery("vehicles", queryString, licensePlate).mapToList(Vehicle.MAPPER);
		}
	}

	@Override public Completable insertVehicle(Vehicle vehicle) {
		// A null vehicle completes immediately and writes nothing.
		if (vehicle != null) {
			return Completable.fromAction(() -> writeVehicleToDb(vehicle));
		} else {
			return Completable.complete();
		}
	}

	private void updateVehicleValue(Vehicle vehicle, ContentValues valuesToUpdate) {
		String whereClause = "licensePlate=?";
		// Changes only the columns present in valuesToUpdate, on rows with this plate.
		database.update("vehicles", valuesToUpdate, whereClause, vehicle.getLicensePlate());
	}

	private void writeVehicleToDb(Vehicle vehicle) {
		// CONFLICT_REPLACE makes the insert replace a conflicting row instead of failing, so it
		// also serves as save-or-overwrite.
		database.insert("vehicles",
				vehicle.values(),
				SQLiteDatabase.CONFLICT_REPLACE);
	}

	@Override public Completable deleteVehicle(Vehicle vehicleToDelete) {
		return Completable.fromAction(() -> deleteVehicleFromDb(vehicleToDelete));
	}

	@Override public Completable updateVehicle(Vehicle vehicle, ContentValues valuesToUpdate) {
		return Completable.fromAction(() -> updateVehicleValue(vehicle, valuesToUpdate));
	}
}
