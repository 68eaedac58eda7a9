/*
 * Holds a fuel order's id, raw status text, pump, delivery channel and receipt.
 */
package com.priretia.payment.fuel.api.response

import com.priretia.payment.api.DeliveryChannel

class FuelOrderState(
    var id: String = "",
    var status: String = "",
    var pumpId: Int? = null,
    val documentChannel: DeliveryChannel? = null,
    var receipt: FuelReceipt? = null
) {
    /**
     * Throws IllegalArgumentException when status is not exactly an OrderStatus name, unlike
     * OrderStatus.fromString, which returns UNKNOWN.
     */
    val statusEnum: OrderStatus
        get() = OrderStatus.valueOf(status)
}
