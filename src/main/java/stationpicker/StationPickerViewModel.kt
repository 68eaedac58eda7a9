/*
 * Loads the car-wash subscription stations from CwsStationsService and exposes them, filtered by a
 * typed query, as LiveData states for the picker and the site check. The load runs in init and
 * again on retry. Each success stores the raw list in stations, and publish derives StationItem
 * rows from it using the current query. search only records the query and republishes once a list
 * exists, so text typed before the response arrives is applied when it lands. pickStation simply
 * hands the chosen row to observers of pickedStation.
 */
package stationpicker

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import checkstate.CwsSiteCheckState
import com.belvarix.feature.station.picker.remote.api.CwsStationsService
import com.belvarix.feature.station.picker.remote.model.PickableStationRemote
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import pickerstate.StationPickerState
import schedulers.UiSchedulers
import java.util.Locale

/** A station that offers car-wash subscriptions, as the station lists show it. */
data class StationItem(val id: Long, val name: String, val address: String)

/**
 * The stations that offer car-wash subscriptions (as the back end lists them), filtered by what the user types
 * (name, address or city); the station the user picks. Loads on creation; [retry] loads again after an error.
 */
class StationPickerViewModel(private val cwsStationsService: CwsStationsService) {

    private val stateData = MutableLiveData<StationPickerState>()
    private val checkStateData = MutableLiveData<CwsSiteCheckState>()
    private val pickedStationData = MutableLiveData<StationItem>()
    private var stations: List<PickableStationRemote> = emptyList()
    private var query = ""
    private var subscription: Disposable? = null

    val state: LiveData<StationPickerState> = stateData
    val pickedStation: LiveData<StationItem> = pickedStationData

    init {
        load()
    }

    fun checkState(): LiveData<CwsSiteCheckState> = checkStateData

    fun updateQuery(text: String) = search(text)

    fun search(text: String) {
        query = text
        // Before a list exists and outside Success, the query is only stored; publish applies it
        // once the load succeeds.
        if (stations.isNotEmpty() || stateData.value is StationPickerState.Success) publish()
    }

    fun retry() = load()

    fun pickStation(station: StationItem) {
        pickedStationData.value = station
    }

    private fun load() {
        // Dropping the previous request keeps an older response from overwriting a newer load.
        subscription?.dispose()
        stateData.value = StationPickerState.Loading
        checkStateData.value = CwsSiteCheckState.Loading
        // The request runs on the io scheduler and answers on the main thread, where
        // LiveData.value may be set.
        subscription = cwsStationsService.getStations()
            .subscribeOn(Schedulers.io())
            .observeOn(UiSchedulers.mainThread())
            .subscribe({ remote ->
                stations = remote.stations.orEmpty()
                // A null station list counts as empty and still publishes Success with no rows.
                publish()
            }, {
                stateData.value = StationPickerState.Error
                checkStateData.value = CwsSiteCheckState.Error
            })
    }

    private fun publish() {
        // The query is trimmed and lower-cased in the default locale, like the fields it is
        // matched against; a blank query keeps every station.
        val text = query.trim().lowercase(Locale.getDefault())
        // Example: the query " Main " becomes "main" and matches a station whose city is
        // "MAINVILLE". A station without a stationId is dropped, and an address "1 Road" with a
        // null city shows as "1 Road".
        val items = stations
            .filter { station ->
                text.isEmpty() || listOf(station.name, station.address, station.city)
                    .any { it?.lowercase(Locale.getDefault())?.contains(text) == true }
            }
            .mapNotNull { station ->
                station.stationId?.let { StationItem(it, station.name.orEmpty(), listOfNotNull(station.address, station.city).joinToString(", ")) }
            }
        // Both LiveData get the same filtered list, so the picker and the site check show the same
        // stations.
        stateData.value = StationPickerState.Success(items)
        checkStateData.value = CwsSiteCheckState.Success(items)
    }
}
