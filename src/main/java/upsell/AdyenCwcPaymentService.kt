/*
 * Wraps the shopper's authentication result in an AuthenticateRequest for the upsell order with
 * processId, and turns the back end's answer into the next Authentication step.
 */
package upsell

import com.belvarix.feature.cwc.remote.api.CwcUpsellPaymentService
import com.belvarix.payment.adyen.Authentication
import com.belvarix.payment.adyen.AuthenticateUseCase
import com.belvarix.payment.adyen.toAuthentication
import com.priretia.payment.fuel.api.request.AuthenticateRequest
import com.priretia.payment.fuel.api.request.AuthenticationResult
import io.reactivex.Single

/**
 * [AuthenticateUseCase] of an upsell purchase: sends the shopper's authentication result to the upsell
 * payment back end; its answer (none meaning authenticated) is the next authentication step.
 */
internal class AdyenCwcPaymentService(private val delegate: CwcUpsellPaymentService) : AuthenticateUseCase {

    /**
     * An empty answer completes as Authenticated; an error from the back end fails the Single.
     */
    override fun authenticate(processId: String, authenticationResult: AuthenticationResult): Single<Authentication> =
        delegate.authenticateUpsellOrder(processId, AuthenticateRequest(authenticationResult))
            .map { it.toAuthentication() }
            .toSingle(Authentication.Authenticated)
}
