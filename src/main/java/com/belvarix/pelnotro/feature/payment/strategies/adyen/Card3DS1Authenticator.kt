/*
 * Declares the contract for an authenticator that exposes an ACS URL and starts from an intent. It
 * also supplies a default parser that turns the returned redirect intent into a PaymentAuthResult.
 */
package com.belvarix.pelnotro.feature.payment.strategies.adyen

import android.content.Intent
import sa.PaymentAuthResult

interface Card3DS1Authenticator {
    fun getAcsUrl(): String
    fun startAuthentication(intent: Intent)

    // Reads the MD and PaRes query parameters from the redirect URI
    fun handleResultIntent(intent: Intent): PaymentAuthResult {
        // A missing data URI throws IllegalArgumentException instead of returning an empty result.
        val uri = intent.data ?: throw IllegalArgumentException("No URI provided")
        // Absent or valueless parameters leave these as empty strings, so the result always
        // carries two non-null values.
        var md = ""
        var pares = ""
        for (key in uri.queryParameterNames) {
            if (key == "MD") {
                md = uri.getQueryParameter("MD") ?: ""
            } else if (key == "PaRes") {
                pares = uri.getQueryParameter("PaRes") ?: ""
            }
        }
        return PaymentAuthResult(md, pares)
    }

    interface AuthResultCallback {
        fun onResult(result: PaymentAuthResult)
    }
}
