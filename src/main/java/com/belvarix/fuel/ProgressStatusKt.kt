/*
 * Converts a purchase status into a ProgressStatus for display.
 */
package com.belvarix.fuel

import com.belvarix.fuel.FuelPurchase.Status.New
import com.belvarix.fuel.FuelPurchase.Status.Payment
import com.belvarix.fuel.FuelPurchase.Status.Service

/**
 * pump is the requested number and is used by Ready only when the status has no pumpId. Statuses
 * not matched, such as Payment.Error or Payment.Cancelled, become New.
 */
fun FuelPurchase.Status.toProgressStatus(pump: Int?) = when (this) {
  is New -> ProgressStatus.New
  is Payment.Created -> ProgressStatus.Created
  is Payment.Authorized -> ProgressStatus.Authorized
  // the pump reported by the service wins over the requested one
  is Service.Ready -> ProgressStatus.Ready(pumpId ?: pump)
  is Service.InUse -> ProgressStatus.InUse
  is Service.Completed -> ProgressStatus.Completed(documentChannel)
  else -> ProgressStatus.New
}
