/*
 * The picker's list is loading, has failed, or holds its station items; only Success carries data.
 */
package pickerstate

import stationpicker.StationItem

/** State of the home-station picker's list. */
sealed class StationPickerState {
    object Loading : StationPickerState()
    object Error : StationPickerState()
    class Success(val items: List<StationItem>) : StationPickerState()
}
