/*
 * Maps each location to a Route holding the start, the station, a bounding box of the two points
 * and a distance text; one route is emitted per location, in order.
 */
package common

import android.location.Location
import com.belvarix.pelnotro.models.stations.Station
import com.directions.route.Route
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import rx.Observable
import java.util.Locale

/**
 * The route from each location the user reports to a station. With no directions service to ask
 * (the directions library is not served), a route is the straight line between the two points,
 * with its length as the distance text and no duration.
 */
class StationRouteObservable(private val station: Station, private val locations: Observable<Location>) {

    fun toObservable(): Observable<Route> = locations.map { routeFrom(it) }

    private fun routeFrom(location: Location): Route {
        val start = LatLng(location.latitude, location.longitude)
        val end = LatLng(station.latitude, station.longitude)
        // distanceBetween writes the distance in metres into the first element of this array.
        val meters = FloatArray(1)
        Location.distanceBetween(start.latitude, start.longitude, end.latitude, end.longitude, meters)
        // Built from per-axis minimum and maximum, so the south-west corner lies south-west of the
        // north-east one whichever point is where.
        val bounds = LatLngBounds(
            LatLng(minOf(start.latitude, end.latitude), minOf(start.longitude, end.longitude)),
            LatLng(maxOf(start.latitude, end.latitude), maxOf(start.longitude, end.longitude))
        )
        // Below 1000 m distanceText truncates the metres, so 999.7 m reads "999 m", while 1000 m
        // already reads "1.0 km".
        return Route(null, distanceText(meters[0]), bounds, listOf(start, end))
    }

    /** Under a kilometre in metres ("850 m"), else in kilometres with one decimal ("12.3 km"). */
    private fun distanceText(meters: Float): String =
        if (meters < 1000) String.format(Locale.getDefault(), "%d m", meters.toInt())
        else String.format(Locale.getDefault(), "%.1f km", meters / 1000)
}
