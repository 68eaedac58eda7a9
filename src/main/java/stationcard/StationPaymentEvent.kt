/*
 * Pairs a station with the payment kind that StationCardActionsManager.handlePayment switches on.
 */
package stationcard

import com.belvarix.pelnotro.models.stations.Station

/** A payment asked for on a station's card: for fuel or for a car wash at that station. */
class StationPaymentEvent(val type: Type, val station: Station) {

    enum class Type {
        FUEL_PAYMENT,
        CAR_WASH_PAYMENT
    }
}
