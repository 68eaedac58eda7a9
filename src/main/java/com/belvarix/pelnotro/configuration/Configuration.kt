/*
 * Holds the app's feature flags, payment service providers, fuel reservation preset and login
 * setting as one value with read-only properties. It has hand-written equals, hashCode and
 * toString that cover all seven constructor properties, as a data class would. createDefault gives
 * every flag false, no providers and the Default preset.
 */
package com.belvarix.pelnotro.configuration

import com.priretia.payment.PspSelector
import reservation.FuelReservationPreset

class Configuration(
  private val loyaltyFuel: Boolean,
  val loyaltyCarWash: Boolean,
  val editableFuelPresetAmount: Boolean,
  val mobilePaymentsUpdateRequired: Boolean,
  val paymentServiceProviders: List<PspSelector>,
  val fuelReservationPreset: FuelReservationPreset,
  val forcedLogin: Boolean
) {

  companion object {
    /**
     * Builds a new instance on each call, but any two results compare equal through equals below.
     */
    fun createDefault(): Configuration = Configuration(
      loyaltyFuel = false,
      loyaltyCarWash = false,
      editableFuelPresetAmount = false,
      mobilePaymentsUpdateRequired = false,
      paymentServiceProviders = emptyList(),
      fuelReservationPreset = FuelReservationPreset.Default,
      forcedLogin = false
    )
  }

  /**
   * Compares in constructor order. The provider check uses List equality, so the same providers in
   * another order make two configurations unequal.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is Configuration) return false

    if (loyaltyFuel != other.loyaltyFuel) return false
    if (loyaltyCarWash != other.loyaltyCarWash) return false
    if (editableFuelPresetAmount != other.editableFuelPresetAmount) return false
    if (mobilePaymentsUpdateRequired != other.mobilePaymentsUpdateRequired) return false
    if (paymentServiceProviders != other.paymentServiceProviders) return false
    if (fuelReservationPreset != other.fuelReservationPreset) return false
    if (forcedLogin != other.forcedLogin) return false

    return true
  }

  // Booleans hash as 1 or 0, like a data class does.
  override fun hashCode(): Int {
    // Folds with multiplier 31 in the same order as equals, so equal configurations hash alike.
    // For example, with only loyaltyFuel true, result goes 1, 31, 961, 29791 before the list hash
    // is added.
    var result = if (loyaltyFuel) 1 else 0
    result = 31 * result + (if (loyaltyCarWash) 1 else 0)
    result = 31 * result + (if (editableFuelPresetAmount) 1 else 0)
    result = 31 * result + (if (mobilePaymentsUpdateRequired) 1 else 0)
    result = 31 * result + paymentServiceProviders.hashCode()
    result = 31 * result + fuelReservationPreset.hashCode()
    result = 31 * result + (if (forcedLogin) 1 else 0)
    return result
  }

  /**
   * Includes the private loyaltyFuel. The provider list and preset print through their own
   * toString.
   */
  override fun toString(): String =
    "Configuration(loyaltyFuel=$loyaltyFuel, loyaltyCarWash=$loyaltyCarWash, " +
      "editableFuelPresetAmount=$editableFuelPresetAmount, " +
      "mobilePaymentsUpdateRequired=$mobilePaymentsUpdateRequired, " +
      "paymentServiceProviders=$paymentServiceProviders, " +
      "fuelReservationPreset=$fuelReservationPreset, " +
      "forcedLogin=$forcedLogin)"

}
