/*
 * Represents payment method loading as one of three states: loaded UI data, an error, or loading
 * in progress.
 */
package com.belvarix.carwash

import com.belvarix.view.payment.method.chooser.PaymentMethodsUiData

sealed class PaymentMethodsState {
    data class Success(val data: PaymentMethodsUiData) : PaymentMethodsState()
    object Error : PaymentMethodsState()
    object Loading : PaymentMethodsState()
}
