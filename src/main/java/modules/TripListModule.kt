/*
 * Holds an optional list of trip ids given at construction, and supplies the trip list view model
 * and the sunset API.
 */
package modules

import cb.TripDataStore
import com.belvarix.pelnotro.feature.sunset.api.AppSunsetApi
import com.belvarix.pelnotro.viewmodels.TripListViewModel
import dagger.Module
import dagger.Provides
import retrofit2.Retrofit

/** Bindings of the trip list: the ids of the trips to show, or null for all trips (an empty filter). */
@Module
class TripListModule(private val trips: ArrayList<String>?) {

    /**
     * A null list becomes a new empty ArrayList, so the view model never receives null.
     */
    @Provides
    fun tripListViewModel(tripDataStore: TripDataStore) = TripListViewModel(tripDataStore, trips ?: ArrayList())

    /**
     * Built from the graph's Retrofit instance on every injection.
     */
    @Provides
    fun appSunsetApi(retrofit: Retrofit): AppSunsetApi = retrofit.create(AppSunsetApi::class.java)
}
