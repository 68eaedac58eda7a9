/*
 * Bundles a wash receipt with its process id and success flag for display.
 */
package com.belvarix.carwash.progress

import com.belvarix.carwash.api.response.CarWashReceipt

data class CarWashReceiptUiData(
    val receipt: CarWashReceipt,
    val processId: String,
    val success: Boolean
)
