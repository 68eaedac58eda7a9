/*
 * A module instance carries one station and one location request. Its view model combines the
 * station with a route stream derived from live location updates.
 */
package modules

import android.content.Context
import android.location.Location
import com.belvarix.pelnotro.location.AndroidLocationProvider
import com.belvarix.pelnotro.managers.StationsDataManager
import com.belvarix.pelnotro.models.stations.Station
import com.belvarix.pelnotro.viewmodels.StationDetailsViewModel
import com.google.android.gms.location.LocationRequest
import common.StationRouteObservable
import dagger.Module
import dagger.Provides
import rx.Observable

/**
 * The station details screen of one station: its view model, with the route to the station
 * from the location updates that [locationRequest] asks for.
 */
@Module
class StationDetailsModule(private val station: Station, private val locationRequest: LocationRequest) {

    /** Locations that are not known yet (null) are skipped. */
    @Provides
    fun viewModel(context: Context, dataManager: StationsDataManager): StationDetailsViewModel {
        // `!!` throws NullPointerException if the provider returns no Observable. The filter drops
        // null emissions, so the following map only narrows the type to non-null and cannot throw.
        val locations: Observable<Location> = AndroidLocationProvider(context)
            .requestLocationUpdates(locationRequest)!!
            .filter { it != null }
            .map { it!! }
        // StationRouteObservable turns the station and the location stream into the route
        // observable that is handed to the view model.
        return StationDetailsViewModel(dataManager, station, StationRouteObservable(station, locations).toObservable())
    }
}
