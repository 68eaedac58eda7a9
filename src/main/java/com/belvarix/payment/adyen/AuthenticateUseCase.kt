/*
 * Declares the use case that authenticates a process and maps authentication replies onto
 * Authentication cases, treating an absent reply or model as already authenticated.
 */
package com.belvarix.payment.adyen

import com.priretia.payment.fuel.api.request.AuthenticationResult
import com.priretia.payment.fuel.api.response.AuthenticateResponse
import com.priretia.payment.fuel.api.response.AuthenticationModel
import io.reactivex.Single

interface AuthenticateUseCase {

    fun authenticate(processId: String, authenticationResult: AuthenticationResult): Single<Authentication>
}

fun AuthenticateResponse?.toAuthentication(): Authentication {
    return if (this == null) {
        Authentication.Authenticated
    } else {
        authentication.toAuthentication()
    }
}

/**
 * Tokens are checked in a fixed order, fingerprint then challenge then redirect: a model with both
 * fingerprint and challenge tokens yields IdentifyShopper, and one with none yields Authenticated.
 */
fun AuthenticationModel?.toAuthentication(): Authentication {
    return if (this == null) {
        Authentication.Authenticated
    } else {
        fingerprintToken?.let { Authentication.IdentifyShopper(it) }
            ?: challengeToken?.let { Authentication.ChallengeShopper(it) }
            ?: redirectShopper?.let { Authentication.RedirectShopper(it) }
            ?: Authentication.Authenticated
    }
}
