/*
 * Terms type PAYMENT, created per use with an optional pspSelector.
 */
package com.belvarix.feature.mp.tac.domain.model

import com.dorronex.commons.proguard.Keep

import tac.TacType

@Keep
class PaymentTacType(val pspSelector: String? = null) : TacType("PAYMENT")
