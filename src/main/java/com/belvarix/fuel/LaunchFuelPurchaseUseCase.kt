/*
 * Starts a fuel purchase for a pump at a station, with an optional reservation amount.
 */
package com.belvarix.fuel

import com.dorronex.commons.money.Money
import com.belvarix.payment.arch.PaymentKey

interface LaunchFuelPurchaseUseCase {
  fun launch(country: String, station: Long, pump: Int, key: PaymentKey, fuelReservationAmount: Money?)
}
