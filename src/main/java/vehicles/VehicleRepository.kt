/*
 * The vehicle comes back asynchronously as an rx Observable, not as a plain value.
 */
package vehicles

import com.belvarix.pelnotro.models.Trip
import com.belvarix.pelnotro.models.Vehicle
import rx.Observable

/** Looks up the vehicle a trip was driven with. */
interface VehicleRepository {
    fun getVehicle(trip: Trip): Observable<Vehicle>
}
