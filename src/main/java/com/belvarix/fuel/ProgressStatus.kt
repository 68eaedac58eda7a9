/*
 * Progress states of a fuel purchase. Only Ready carries a pump number and only Completed carries
 * a delivery channel, and both values are nullable.
 */
package com.belvarix.fuel

import com.priretia.payment.api.DeliveryChannel

sealed class ProgressStatus {
  object New : ProgressStatus()
  object Created : ProgressStatus()
  object PaymentStarted : ProgressStatus()
  object Authorized : ProgressStatus()
  class Ready(val pump: Int?) : ProgressStatus()
  object InUse : ProgressStatus()
  class Completed(val documentChannel: DeliveryChannel?) : ProgressStatus()
  object Financed : ProgressStatus()
}
