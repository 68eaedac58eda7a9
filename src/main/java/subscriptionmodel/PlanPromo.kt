package subscriptionmodel

import planpricing.PlanPrice

/**
 * A promotion on a car wash plan: its texts and, where given, the promotional price.
 */
data class PlanPromo(
  val shortDescription: String?,
  val longDescription: String?,
  val summaryConfirmation: String?,
  val price: PlanPrice?,
)
