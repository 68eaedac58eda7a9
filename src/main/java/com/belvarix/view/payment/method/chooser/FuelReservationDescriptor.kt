/*
 * Holds the amount bounds, currency and editability for a fuel reservation, plus the default
 * amount formatted as money.
 */
package com.belvarix.view.payment.method.chooser

import com.dorronex.commons.money.Money
import java.math.BigDecimal
import java.util.Currency

data class FuelReservationDescriptor(
    val defaultAmount: BigDecimal,
    val minAmount: BigDecimal,
    val maxAmount: BigDecimal,
    val currency: Currency,
    val isAmountEditable : Boolean
) {
    /**
     * Set in the class body, so it is left out of equals and toString.
     */
    val formattedAmount = Money(defaultAmount, currency).toString()
}
