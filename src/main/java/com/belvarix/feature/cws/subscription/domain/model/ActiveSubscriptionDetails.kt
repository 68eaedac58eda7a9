/*
 * Plain value holder for an active subscription, with fields matching
 * ActiveSubscriptionDetailsParcelable one for one.
 */
package com.belvarix.feature.cws.subscription.domain.model

import subscriptionmodel.SubscriptionCard

data class ActiveSubscriptionDetails(
  val card: SubscriptionCard?,
  val expiryDate: String?,
  val name: String,
  val program: String,
  val registrationNumber: String,
  val status: String,
  val statusReason: String?,
) {
  companion object
}
