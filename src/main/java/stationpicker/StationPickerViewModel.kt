package stationpicker

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import checkstate.CwsSiteCheckState
import com.belvarix.pelnotro.managers.StationsDataManager
import com.belvarix.pelnotro.models.Feature
import com.belvarix.pelnotro.models.stations.Station
import filters.FeatureFilters
import pickerstate.StationPickerState
import rx.Subscription
import schedulers.AppSchedulers
import java.util.Locale

/** A station that offers car-wash subscriptions, as the station lists show it. */
data class StationItem(val id: Long, val name: String, val address: String)

/**
 * The stations that offer car-wash subscriptions (stations with that feature), filtered by what the user types
 * (name, address or city); the station the user picks. Loads on creation; [retry] loads again after an error.
 */
class StationPickerViewModel(private val stationsDataManager: StationsDataManager) {

    private val stateData = MutableLiveData<StationPickerState>()
    private val checkStateData = MutableLiveData<CwsSiteCheckState>()
    private val pickedStationData = MutableLiveData<StationItem>()
    private var stations: List<Station> = emptyList()
    private var query = ""
    private var subscription: Subscription? = null

    val state: LiveData<StationPickerState> = stateData
    val pickedStation: LiveData<StationItem> = pickedStationData

    init {
        load()
    }

    fun checkState(): LiveData<CwsSiteCheckState> = checkStateData

    fun updateQuery(text: String) = search(text)

    fun search(text: String) {
        query = text
        if (stations.isNotEmpty() || stateData.value is StationPickerState.Success) publish()
    }

    fun retry() = load()

    fun pickStation(station: StationItem) {
        pickedStationData.value = station
    }

    private fun load() {
        subscription?.unsubscribe()
        stateData.value = StationPickerState.Loading
        checkStateData.value = CwsSiteCheckState.Loading
        subscription = stationsDataManager
            .getStationsByQuery(FeatureFilters.withFeatures(listOf(Feature.CAR_WASH_SUBSCRIPTION)))
            .observeOn(AppSchedulers.mainThread())
            .subscribe({ list ->
                stations = list
                publish()
            }, {
                stateData.value = StationPickerState.Error
                checkStateData.value = CwsSiteCheckState.Error
            })
    }

    private fun publish() {
        val text = query.trim().lowercase(Locale.getDefault())
        val items = stations
            .filter { station ->
                text.isEmpty() || listOf(station.name, station.address, station.city)
                    .any { it?.lowercase(Locale.getDefault())?.contains(text) == true }
            }
            .map { StationItem(it.stationId, it.name.orEmpty(), listOfNotNull(it.address, it.city).joinToString(", ")) }
        stateData.value = StationPickerState.Success(items)
        checkStateData.value = CwsSiteCheckState.Success(items)
    }
}
