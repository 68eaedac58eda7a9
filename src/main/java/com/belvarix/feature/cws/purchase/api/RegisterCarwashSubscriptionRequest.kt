/*
 * Sole JSON body of the register call: one processId field.
 */
package com.belvarix.feature.cws.purchase.api

import com.dorronex.commons.proguard.Keep
import com.fasterxml.jackson.annotation.JsonProperty

@Keep
data class RegisterCarwashSubscriptionRequest(@JsonProperty("processId") val processId: String)
