/*
 * Carries the created order's id, amount, currency and PSP reference; Jackson also accepts the
 * amount under the JSON name totalAmount.
 */
package com.belvarix.payment.mobilepay

import com.fasterxml.jackson.annotation.JsonAlias

import java.math.BigDecimal

class MobilePayCreateOrderResponseParams(
    val id: String,
    @JsonAlias("totalAmount") val presetAmount: BigDecimal,
    val currency: String,
    val pspOrderReference: String
)
