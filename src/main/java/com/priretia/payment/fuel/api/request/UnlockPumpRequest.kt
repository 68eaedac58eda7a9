/*
 * Request body with one nullable field carrying a verification payload string.
 */
package com.priretia.payment.fuel.api.request

data class UnlockPumpRequest(val verificationPayload: String?)
