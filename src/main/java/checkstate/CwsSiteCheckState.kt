/*
 * Loading and Error carry nothing; only Success holds a list of stations, read through stations().
 */
package checkstate

import stationpicker.StationItem

/** State of the check which stations offer car-wash subscriptions. */
sealed class CwsSiteCheckState {
    object Loading : CwsSiteCheckState()
    object Error : CwsSiteCheckState()
    class Success(private val stations: List<StationItem>) : CwsSiteCheckState() {
        fun stations() = stations
    }
}
