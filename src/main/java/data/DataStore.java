/*
 * Wraps TripDao and VehicleDao. The query methods return the DAOs' observables unchanged. The
 * write methods subscribe to the DAO calls themselves, so callers get no completion or error back.
 * Deleting and restoring a vehicle chain the vehicle write and the trip update with andThen.
 */
package data;

import android.content.ContentValues;

import com.belvarix.pelnotro.models.Trip;
import com.belvarix.pelnotro.models.Vehicle;
import com.belvarix.pelnotro.models.queries.TripDao;
import com.belvarix.pelnotro.models.queries.VehicleDao;
import com.priretia.Priretia.provider.values.VehiclesValuesBuilder;

import java.util.List;

import rx.Observable;

/**
 * The driver's log data store for the trip and vehicle screens: queries over the trip and vehicle
 * tables, and writes that run at once when called.
 */
public class DataStore {

    private final TripDao tripDao;
    private final VehicleDao vehicleDao;

    public DataStore(TripDao tripDao, VehicleDao vehicleDao) {
        this.tripDao = tripDao;
        this.vehicleDao = vehicleDao;
    }

    /**
     * Deletes the vehicle and detaches its trips from it; the trips are kept.
     */
    public void deleteVehicle(Vehicle vehicle) {
        // andThen starts the trip update only after the delete completes; if the delete fails, the
        // trips keep their vehicle.
        vehicleDao.deleteVehicle(vehicle)
                .andThen(tripDao.removeVehicleFromTrips(vehicle))
                .subscribe();
    }

    /**
     * Stores a deleted vehicle again and assigns the given trips back to it.
     */
    public void restoreVehicle(Vehicle vehicle, List<Trip> trips) {
        // The trips are reassigned by licence plate only after the insert completes.
        vehicleDao.insertVehicle(vehicle)
                .andThen(tripDao.assignVehicleToTrips(trips, vehicle.getLicensePlate()))
                .subscribe();
    }

    public void saveVehicle(Vehicle vehicle) {
        vehicleDao.insertVehicle(vehicle).subscribe();
    }

    public Observable<List<Vehicle>> observeVehicles() {
        return vehicleDao.getAllVehicles();
    }

    public Observable<List<Vehicle>> findVehiclesByLicensePlate(String licensePlate) {
        return vehicleDao.getVehiclesForPlate(licensePlate);
    }

    public Observable<List<Trip>> findTripsByLicensePlate(String licensePlate) {
        return tripDao.getTripsForVehicle(licensePlate);
    }

    /**
     * The vehicle of the most recently ended trip, or null when there is none.
     */
    public Observable<Vehicle> getLastVehicle() {
        return vehicleDao.getLastUsedVehicle();
    }

    /**
     * The trip's vehicle, or null when the trip has none.
     */
    public Observable<Vehicle> getTripVehicle(Trip trip) {
        return vehicleDao.getVehicleForTrip(trip);
    }

    public void storeTrip(Trip trip) {
        tripDao.insertTrip(trip).subscribe();
    }

    /**
     * A new trip moves its vehicle's odometer to the trip's end reading.
     */
    public void registerNewTrip(Trip trip) {
        // The trip's vehicleId holds a licence plate. When it is null or empty, no vehicle is
        // updated.
        String licensePlate = trip.getVehicleId();
        if (licensePlate != null && !licensePlate.isEmpty()) {
            // Only the odometer value goes into the update, so a trip ending at 45210 sets that
            // vehicle's odometer to 45210.
            ContentValues values = new VehiclesValuesBuilder()
                    .withOdometerValue(trip.getOdometerEnd())
                    .build();
            // This Vehicle carries the plate that identifies the row to update; the values passed
            // with it hold only the odometer.
            vehicleDao.updateVehicle(new Vehicle(Vehicle.NEW_VEHICLE_NAME, licensePlate), values).subscribe();
        }
    }

    /**
     * The trips matching the raw SQL condition; null or empty gives all trips.
     */
    public Observable<List<Trip>> queryTrips(String condition) {
        return tripDao.getTripsWithCondition(condition);
    }

    /**
     * Called with the trips about to be exported: marks them exported.
     */
    public void loadTripDetails(List<Trip> trips) {
        tripDao.markTripsExported(trips).subscribe();
    }
}
