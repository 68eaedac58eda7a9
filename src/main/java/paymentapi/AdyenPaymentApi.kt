/*
 * Wraps the payment service's authenticate call. The result goes into a request, the response is
 * mapped to the next authentication step, and an answer without a value becomes Authenticated.
 */
package paymentapi

import com.belvarix.payment.adyen.Authentication
import com.belvarix.payment.adyen.AuthenticateUseCase
import com.belvarix.payment.adyen.toAuthentication
import com.priretia.payment.fuel.api.PaymentService
import com.priretia.payment.fuel.api.request.AuthenticateRequest
import com.priretia.payment.fuel.api.request.AuthenticationResult
import io.reactivex.Single

/**
 * [AuthenticateUseCase] of a fuel order: sends the shopper's authentication result to the fuel
 * payment back end; its answer (none meaning authenticated) is the next authentication step.
 */
class AdyenPaymentApi(private val api: PaymentService) : AuthenticateUseCase {

    override fun authenticate(processId: String, authenticationResult: AuthenticationResult): Single<Authentication> =
        api.authenticate(processId, AuthenticateRequest(authenticationResult))
            .map { it.toAuthentication() }
            .toSingle(Authentication.Authenticated)
}
