/*
 * Holds the selector string and mobile device id sent when creating an order.
 */
package com.belvarix.payment.mobilepay

class MobilePayCreateOrderRequestParams(
    val pspSelector: String,
    val mobileDeviceId: String
)
