/*
 * Derives two UI facts from a purchase status: which process step to show and whether up
 * navigation is visible. Neither when has an else branch, so any new status must be placed in
 * both.
 */
package com.belvarix.fuel

import com.belvarix.fuel.FuelPurchase.Status.New
import com.belvarix.fuel.FuelPurchase.Status.Payment
import com.belvarix.fuel.FuelPurchase.Status.Service

fun FuelPurchase.Status.toStepProgress(): FuelProcessStep = when (this) {
  is New, is Payment.Created, is Payment.Error, is Payment.Cancelled -> FuelProcessStep.PICKER
  is Payment.Authorized, is Service.Ready, is Service.InUse -> FuelProcessStep.SERVICE
  is Service.Completed, is Service.Cancelled, is Service.Financed -> FuelProcessStep.SUMMARY
}

fun FuelPurchase.Status.toUpNavigationVisibility(): Boolean = when (this) {
  is New, is Payment.Created, is Payment.Error, is Payment.Cancelled, is Service.Cancelled, is Service.Financed -> true
  is Payment.Authorized, is Service.Ready, is Service.InUse, is Service.Completed -> false
}
