/*
 * Holds the four string values sent with an Adyen order-creation request.
 */
package com.belvarix.payment.adyen

class AdyenCreateOrderRequestParams(
    val pspSelector: String,
    val mobileDeviceId: String,
    val returnUrl: String,
    val sdkToken: String
)
