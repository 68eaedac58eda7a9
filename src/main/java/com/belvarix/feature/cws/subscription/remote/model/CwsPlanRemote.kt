/*
 * Holds a parsed plan; price is a BigDecimal so amounts stay exact, and Jackson builds currency as
 * a java.util.Currency from its code.
 */
package com.belvarix.feature.cws.subscription.remote.model

import com.dorronex.commons.proguard.Keep
import com.fasterxml.jackson.annotation.JsonProperty

import java.math.BigDecimal
import java.util.Currency

@Keep
data class CwsPlanRemote(
    val index: Long?,
    val id: Long?,
    val name: String?,
    @JsonProperty("description") val description: DescriptionRemote?,
    val price: BigDecimal?,
    val currency: Currency?,
    val promo: PromoRemote?
)
