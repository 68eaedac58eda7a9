/*
 * Displays a fuel receipt for the purchase process with the given id.
 */
package com.belvarix.fuel

import com.priretia.payment.fuel.api.response.FuelReceipt

interface ShowFuelReceiptUseCase {
  fun show(receipt: FuelReceipt, processId: String)
}
