package fuelstatus

import com.belvarix.fuel.FuelPurchase

/**
 * A final status ends the purchase: the service has financed or cancelled the order.
 */
val FuelPurchase.Status.isFinal: Boolean
    get() = this is FuelPurchase.Status.Service.Financed || this is FuelPurchase.Status.Service.Cancelled
