/*
 * Reads and writes trips through the trip and vehicle DAOs. It passes their observables through
 * unchanged, except the recent-address list, which it derives from all trips. openTrip and
 * removeTrip subscribe to the DAO call themselves, so the write starts when they are called and
 * they return nothing.
 */
package cb;

import com.belvarix.pelnotro.models.Trip;
import com.belvarix.pelnotro.models.Vehicle;
import com.belvarix.pelnotro.models.queries.TripDao;
import com.belvarix.pelnotro.models.queries.VehicleDao;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import rx.Observable;

import vehicles.VehicleRepository;

/**
 * The trip list, trip details and address suggestion screens' view of the stored trips.
 */
public class TripDataStore implements VehicleRepository {

    private final TripDao tripDao;
    private final VehicleDao vehicleDao;

    public TripDataStore(TripDao tripDao, VehicleDao vehicleDao) {
        this.tripDao = tripDao;
        this.vehicleDao = vehicleDao;
    }

    /**
     * The trips matching the raw SQL condition; null or empty gives all trips, newest first.
     */
    public Observable<List<Trip>> getTrips(String condition) {
        return tripDao.getTripsWithCondition(condition);
    }

    /**
     * The trip's vehicle, or null when the trip has none.
     */
    public Observable<Vehicle> getVehicle(Trip trip) {
        return vehicleDao.getVehicleForTrip(trip);
    }

    /**
     * The start and end addresses of the stored trips, newest trip first, each address once.
     */
    public Observable<Collection<String>> getRecentAddresses() {
        return tripDao.getAllTrips().map(TripDataStore::addressesOf);
    }

    /**
     * Writes the trip (back) into the trips table, when the deletion of a swiped-away trip is undone.
     */
    public void openTrip(Trip trip) {
        tripDao.insertTrip(trip).subscribe();
    }

    /**
     * Deletes the trip the list row was swiped away for (the list offers to undo it).
     */
    public void removeTrip(Trip trip) {
        tripDao.deleteTrip(trip).subscribe();
    }

    /**
     * Collects addresses in insertion order and drops duplicates. For trips [end "B", start "A"]
     * then [end "C", start "B"], the result is B, A, C, because the second B is already present.
     */
    private static Collection<String> addressesOf(List<Trip> trips) {
        Set<String> addresses = new LinkedHashSet<>();
        for (Trip trip : trips) {
            // Each trip's end address is added before its start address, so the end comes first in
            // the result.
            addIfPresent(addresses, trip.getAddressEnd());
            addIfPresent(addresses, trip.getAddressStart());
        }
        return addresses;
    }

    private static void addIfPresent(Set<String> addresses, String address) {
        // Null and empty addresses are skipped, but whitespace-only strings are not empty and are
        // kept.
        if (address != null && !address.isEmpty()) {
            addresses.add(address);
        }
    }
}
