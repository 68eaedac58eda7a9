/*
 * Holds the parsed active subscription; every field is nullable, so any of them may be absent.
 */
package com.belvarix.feature.cws.subscription.remote.model

import com.dorronex.commons.proguard.Keep

@Keep
data class ActiveSubscriptionDetailsRemote(
    val card: CardRemote?,
    val expiryDate: String?,
    val name: String?,
    val program: String?,
    val registrationNumber: String?,
    val status: String?,
    val statusReason: String?
)
