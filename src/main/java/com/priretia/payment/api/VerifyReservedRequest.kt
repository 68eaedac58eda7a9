/*
 * Holds one nullable verification payload string and no other state.
 */
package com.priretia.payment.api

class VerifyReservedRequest(val verificationPayload: String?)
