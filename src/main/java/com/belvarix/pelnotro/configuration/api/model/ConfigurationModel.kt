/*
 * Shapes the configuration response for Jackson: nested feature flags, payment providers, and an
 * optional fuel preset.
 */
package com.belvarix.pelnotro.configuration.api.model

import com.fasterxml.jackson.annotation.JsonProperty
import com.priretia.payment.PspSelector
import java.math.BigDecimal
import java.util.Currency

data class ConfigurationModel(
  @JsonProperty("features")
  val features: FeaturesModel,

  @JsonProperty("mobilePaymentsUpdateRequired")
  val mobilePaymentsUpdateRequired: Boolean = false,

  @JsonProperty("paymentServiceProviders")
  val paymentServiceProviders: List<PspSelector>,

  @JsonProperty("editableFuelPreset")
  val editableFuelPreset: FuelReservationPresetModel?,

  @JsonProperty("forcedLogin")
  val forcedLogin: Boolean = false
) {

  /**
   * Maps upper-case JSON flag names onto Booleans. Each flag defaults to false in Kotlin.
   */
  data class FeaturesModel(
    @JsonProperty("LOYALTY_FUEL")
    val loyaltyFuel: Boolean = false,

    @JsonProperty("LOYALTY_CW")
    val loyaltyCarWash: Boolean = false,

    @JsonProperty("EDITABLE_FUEL_PRESET_AMOUNT")
    val editableFuelPresetAmount: Boolean = false
  )

  data class FuelReservationPresetModel(
    val defaultAmount: BigDecimal?,
    val currency: Currency?,
    val minAmount: BigDecimal?,
    val maxAmount: BigDecimal?
  )
}
