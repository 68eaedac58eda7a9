package com.belvarix.payment.adyen

import com.priretia.payment.fuel.api.request.AuthenticationResult
import io.reactivex.Single

/**
 * Turns a process id and an authentication result into an Authentication, as a single-value
 * stream.
 */
interface AuthenticateUseCase {

    fun authenticate(processId: String, authenticationResult: AuthenticationResult): Single<Authentication>
}
