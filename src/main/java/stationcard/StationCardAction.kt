/*
 * Pairs a station with the kind of card tap, which StationCardActionsManager.handleAction switches
 * on.
 */
package stationcard

import com.belvarix.pelnotro.models.stations.Station

/** A tap on a station's card that opens something for that station: its details or the directions to it. */
class StationCardAction(val type: Type, val station: Station) {

    enum class Type {
        DETAILS,
        NAVIGATION
    }
}
