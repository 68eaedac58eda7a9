/*
 * Adds every header from appVersionHeaders to each outgoing request before passing it down the
 * chain.
 */
package com.belvarix.pelnotro.api

import okhttp3.Interceptor
import okhttp3.Response

class AppVersionInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        val newRequest = request.newBuilder().apply {

            for (header in appVersionHeaders) {
                // addHeader appends, so a header already on the request stays alongside the new
                // one.
                addHeader(header.name, header.value)
            }

        }.build()

        return chain.proceed(newRequest)
    }

}
