/*
 * Pairs a verification status with an unauthorized reason that may be null.
 */
package com.priretia.payment.api

class VerifyReservedResponse(
    val status: PaymentVerificationStatus,
    val reason: PaymentVerificationUnauthorizedReason?
)
