/*
 * Pairs an event type with its station; both are fixed at construction, and the plain class
 * defines no equals.
 */
package wb

import com.belvarix.pelnotro.models.stations.Station

/** What the user asked for on a station's card, with the station it was asked for. */
class StationEvents(val type: StationEvent, val station: Station) {

    enum class StationEvent {
        STATION_DETAILS,
        STATION_NAVIGATION,
        FUEL_PAYMENT,
        FUEL_NOT_AVAILABLE,
        CAR_WASH_PAYMENT,
        CAR_WASH_NOT_AVAILABLE
    }
}
