/*
 * Request body that wraps one AuthenticationResult under the authenticationResult key, named the
 * same for both Jackson and Gson.
 */
package com.priretia.payment.fuel.api.request

import com.fasterxml.jackson.annotation.JsonProperty

import com.google.gson.annotations.SerializedName

class AuthenticateRequest(@JsonProperty(AuthenticationResult) @SerializedName(AuthenticationResult) val result: AuthenticationResult) {
    companion object {
        const val AuthenticationResult = "authenticationResult"
    }
}
