/*
 * calculate measures the straight distance from the user to the station with
 * Location.distanceBetween and compares it with the radius fixed at construction.
 */
package ek

import android.location.Location
import com.belvarix.pelnotro.models.stations.Station
import com.belvarix.pelnotro.views.map.StationLocationStatus

/**
 * Tells whether the user is at a station: within [radiusMeters] of it the user is there
 * (YOU_ARE_HERE), farther away or with no known location the station is too far.
 */
class LocationStatusCalculator @JvmOverloads constructor(private val radiusMeters: Float = DEFAULT_RADIUS_METERS) {

    fun calculate(station: Station, location: Location?): StationLocationStatus {
        if (location == null) return StationLocationStatus.STATION_TOO_FAR
        val distance = FloatArray(1)
        Location.distanceBetween(location.latitude, location.longitude, station.latitude, station.longitude, distance)
        // The bound is inclusive: with the default 150 m, 150.0 m counts as here and 150.1 m as
        // too far; distanceBetween writes metres into distance[0].
        return if (distance[0] <= radiusMeters) StationLocationStatus.YOU_ARE_HERE else StationLocationStatus.STATION_TOO_FAR
    }

    companion object {
        const val DEFAULT_RADIUS_METERS = 150f
    }
}
