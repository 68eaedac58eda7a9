/*
 * Body for order creation. stationId is sent as siteId, and the four optional fields default to
 * null, which Gson omits because the converter built in PaymentService never enables
 * serializeNulls.
 */
package com.priretia.payment.fuel.api.request

import com.google.gson.annotations.SerializedName

data class CreateOrderRequest(@SerializedName("siteId") val stationId: Long, @SerializedName("pumpId") val pumpId: Int,
                              @SerializedName("pspSelector") val pspSelector: String,
                              @SerializedName("mobileDeviceId") val mobileDeviceId: String? = null,
                              @SerializedName("returnUrl") val returnUrl: String? = null,
                              @SerializedName("sdkToken") val sdkToken: String? = null,
                              @SerializedName("cardToken") val cardToken: String? = null)
