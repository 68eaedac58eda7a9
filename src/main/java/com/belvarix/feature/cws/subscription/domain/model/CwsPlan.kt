/*
 * Value holder for one plan, with an optional description and promo but a required price.
 */
package com.belvarix.feature.cws.subscription.domain.model

import subscriptionmodel.PlanDescription
import planpricing.PlanPrice
import subscriptionmodel.PlanPromo

data class CwsPlan(
  val index: Long,
  val id: Long,
  val name: String,
  val description: PlanDescription?,
  val price: PlanPrice,
  val promo: PlanPromo?,
)
