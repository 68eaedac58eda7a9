/*
 * Contract for showing payment picker items and passing each picked item to listener.
 */
package com.belvarix.carwash

import com.belvarix.payment.ui.PaymentPicker

interface LaunchPaymentPickerUseCase {
    fun launch(items: List<PaymentPicker.Item>, listener: (PaymentPicker.Item) -> Unit)
}
