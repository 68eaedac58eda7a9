/*
 * Holds the station and the vehicle as private values. The station's id and the vehicle's
 * registration number are read through accessor methods, and the station's name through a
 * property.
 */
package purchasedata

/** What the purchase configuration gathered: the home station and the vehicle's registration number. */
class PurchaseProcessData(private val station: Station, private val vehicle: Vehicle) {

    class Station(private val id: Long, val name: String) {
        fun id() = id
    }

    class Vehicle(private val registrationNumber: String) {
        fun registrationNumber() = registrationNumber
    }

    fun station() = station
    fun vehicle() = vehicle
}
