/*
 * Implements TripDao over a SqlBrite BriteDatabase and the "trips" table. Reads return live
 * queries mapped with Trip.MAPPER. Writes are wrapped in Completable.fromAction, so nothing
 * reaches the database until the Completable is subscribed. Vehicle assignment and export marking
 * build ContentValues and share bulkUpdateFields, which turns trip ids into a single IN clause.
 * The Context is used only to look up the default reason text on insert.
 */
package com.belvarix.pelnotro.models.queries;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dorronex.android.R;
import com.belvarix.pelnotro.models.Trip;
import com.belvarix.pelnotro.models.Vehicle;
import com.belvarix.pelnotro.utils.StringUtils;
import com.squareup.sqlbrite.BriteDatabase;
import com.squareup.sqlbrite.QueryObservable;
import com.priretia.Priretia.provider.values.TripsValuesBuilder;

import java.util.Collections;
import java.util.List;

import rx.Completable;
import rx.Observable;

public class TripBriteDao implements TripDao {

	private BriteDatabase database;

	private Context context;

	public TripBriteDao(BriteDatabase database, Context context) {
		this.database = database;
		this.context = context;
	}

	private void assignVehicleToDbTrips(List<Trip> tripsToAssign, String newVehiclePlate) {
		ContentValues values = new TripsValuesBuilder()
				.withVehicleId(newVehiclePlate)
				.build();

		bulkUpdateFields(tripsToAssign, values);
	}

	private void bulkUpdateFields(List<Trip> tripsToUpdate, ContentValues valuesToUpdate) {
		// Joins the ids into one string, so trips 4 and 9 give "_id IN (4,9)". An empty list
		// yields an empty string, which the filter drops, so no update is issued. With no
		// scheduler applied, the update runs on the calling thread inside the enclosing action.
		Observable.from(tripsToUpdate)
				.map(trip -> String.valueOf(trip.getTripId()))
				.toList()
				.map(tripIds -> StringUtils.join(",", tripIds))
				.filter(tripIdsCommaSeparated -> !StringUtils.isEmpty(tripIdsCommaSeparated))
				.subscribe(tripIdsCommaSeparated -> database.update("trips",
						valuesToUpdate,
						String.format("_id IN (%s)", tripIdsCommaSeparated)));
	}

	private void deleteTripFromDb(Trip tripToDelete) {
		String selection = "_id=?";
		// Deletes by row id only; the other fields of the passed trip are not consulted.
		String whereArgs = String.valueOf(tripToDelete.getTripId());
		database.delete("trips",
				selection,
				whereArgs);
	}

	@Override public Observable<Trip> getLastTrip(String licensePlate) {
		Observable<Trip> lastTrip;
		// An empty plate means the newest trip across all vehicles, unlike getTripsForVehicle,
		// where it means trips with no vehicle.
		if (StringUtils.isEmpty(licensePlate)) {
			lastTrip = database
					.createQuery("trips", "SELECT * FROM trips ORDER BY timestampEnd DESC LIMIT 1")
					.mapToOneOrDefault(Trip.MAPPER, null);
		} else {
			String query = "SELECT * FROM trips WHERE vehicleId=? ORDER BY timestampEnd DESC LIMIT 1";
			lastTrip = database
					.createQuery("trips", query, licensePlate)
					.mapToOneOrDefault(Trip.MAPPER, null);
		}
		return lastTrip;
	}

	@Override public Observable<Trip> getTrip(long id) {
		String query = "SELECT * FROM trips WHERE _id=?";
		return database.createQuery("trips", query, String.valueOf(id)).mapToOne(Trip.MAPPER);
	}

	@Override public Observable<List<Trip>> getTripsForVehicle(String licensePlate) {
		QueryObservable query;
		// Empty plate selects trips whose vehicleId is NULL, which is where removeVehicleFromTrips
		// leaves them.
		if (StringUtils.isEmpty(licensePlate)) {
			query = database.createQuery("trips",
					"SELECT * FROM trips WHERE vehicleId IS NULL");
		} else {
			query = database.createQuery("trips",
					"SELECT * FROM trips WHERE vehicleId=?", licensePlate);
		}
		return query.mapToList(Trip.MAPPER);
	}

	@Override public Observable<List<Trip>> getTripsWithCondition(String selection) {
		QueryObservable query;
		// Only the unfiltered query is sorted by timestampEnd. A given selection is placed
		// verbatim after WHERE, and its results come back unsorted.
		if (StringUtils.isEmpty(selection)) {
			query = database.createQuery("trips", "SELECT * FROM trips ORDER BY timestampEnd DESC");
		} else {
			query = database.createQuery("trips", String.format("SELECT * FROM trips WHERE %s", selection));
		}
		// Any query or mapping error is turned into one empty list, so subscribers never see an
		// error from this method.
		return query.mapToList(Trip.MAPPER).onErrorResumeNext(Observable.just(Collections.emptyList()));
	}

	@Override public Completable markTripsExported(List<Trip> exportedTrips) {
		// A null list completes at once without touching the database.
		if (exportedTrips != null) {
			return Completable.fromAction(() -> markTripsExportedInDb(exportedTrips));
		} else {
			return Completable.complete();
		}
	}

	private void markTripsExportedInDb(List<Trip> trips) {
		ContentValues values = new TripsValuesBuilder()
				.withExported(1)
				.build();
		bulkUpdateFields(trips, values);
	}

	@Override public Completable assignVehicleToTrips(List<Trip> tripList, String newVehiclePlate) {
		return Completable.fromAction(() -> assignVehicleToDbTrips(tripList, newVehiclePlate));
	}

	@Override public Completable deleteTrip(Trip itemToDelete) {
		return Completable.fromAction(() -> deleteTripFromDb(itemToDelete));
	}

	@Override public Observable<List<Trip>> getAllTrips() {
		return getTripsWithCondition(null);
	}

	@Override public Completable insertTrip(Trip tripToSave) {
		return Completable.fromAction(() -> insertTripToDb(tripToSave));
	}

	private void insertTripToDb(Trip tripToSave) {
		ContentValues values = tripToSave.values();
		// An id of -1 marks a trip not yet stored; dropping _id lets SQLite assign a new row id.
		// With CONFLICT_REPLACE, an existing _id overwrites that row.
		if (tripToSave.getTripId() == -1L) {
			values.remove("_id");
		}
		// A blank reason is replaced by the localized default string before writing.
		if (StringUtils.isEmpty(tripToSave.getReason())) {
			values.put("reason", context.getString(R.string.trip_default_reason));
		}
		database.insert("trips",
				values,
				SQLiteDatabase.CONFLICT_REPLACE);
	}

	@Override public Completable removeVehicleFromTrips(Vehicle vehicleToRemove) {
		return Completable.fromAction(() -> removeVehicleFromDbTrips(vehicleToRemove));
	}

	private void removeVehicleFromDbTrips(Vehicle vehicleToDelete) {
		ContentValues values = new TripsValuesBuilder()
				.withVehicleId(null)
				.build();

		String whereClause = "vehicleId=?";
		// Clears vehicleId on every trip carrying this plate, so those trips become unassigned
		// rather than being deleted.
		database.update("trips", values, whereClause, vehicleToDelete.getLicensePlate());
	}
}
