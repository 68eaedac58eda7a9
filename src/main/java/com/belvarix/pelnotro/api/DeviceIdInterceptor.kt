/*
 * Stamps each outgoing request with the device id given at construction.
 */
package com.belvarix.pelnotro.api

import okhttp3.Interceptor
import okhttp3.Response

class DeviceIdInterceptor(private val deviceId: String) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder().apply {
            // Appends rather than replaces any existing header with this name.
            addHeader("X-Mobile-Device-Id", deviceId)
        }.build()

        return chain.proceed(request)
    }
}
