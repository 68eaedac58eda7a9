/*
 * Carries the verification payload string for an order verification.
 */
package com.belvarix.payment.adyen

class AdyenVerifyOrderOutParams(val verificationPayload: String)
