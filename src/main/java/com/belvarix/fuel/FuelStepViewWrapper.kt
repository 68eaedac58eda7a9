/*
 * Exposes the host activity's step progress view, reading it again on every access instead of
 * caching it.
 */
package com.belvarix.fuel

import com.belvarix.ui.StepProgressView

class FuelStepViewWrapper(private val fuelPurchaseActivity: FuelPurchaseActivity) {
  val stepProgressView: StepProgressView
    get() = fuelPurchaseActivity.stepProgressView
}
