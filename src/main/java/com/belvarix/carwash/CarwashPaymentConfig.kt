/*
 * Builds the car wash payment URLs, placing receipt requests under the versioned base URL.
 */
package com.belvarix.carwash

private const val API_VERSION = "api/v1/"

fun getCarwashPaymentBaseUrl(): String = "https://mobile.fuelpay.example/$API_VERSION"
fun getCarwashPaymentReceiptUrl(processId: String): String = "${getCarwashPaymentBaseUrl()}orders/carwash/$processId/generate-receipt"
