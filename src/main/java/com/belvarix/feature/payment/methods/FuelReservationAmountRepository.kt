/*
 * Reads and writes a fuel reservation amount; read may return null.
 */
package com.belvarix.feature.payment.methods

import com.dorronex.commons.money.Money

interface FuelReservationAmountRepository {
    fun read(): Money?
    fun write(amount: Money)
}
