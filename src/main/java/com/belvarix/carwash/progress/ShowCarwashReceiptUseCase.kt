/*
 * Single-method contract that receives CarWashReceiptUiData to show; implementations decide how it
 * is shown.
 */
package com.belvarix.carwash.progress

interface ShowCarwashReceiptUseCase {

    fun show(data: CarWashReceiptUiData)
}
