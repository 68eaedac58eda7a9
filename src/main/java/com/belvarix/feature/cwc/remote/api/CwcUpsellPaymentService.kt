/*
 * Declares the Retrofit endpoints for a car-wash subscription upsell purchase: creating the order,
 * authenticating it and verifying the reserved payment. The last two take the purchase process id
 * as a URL path segment.
 */
package com.belvarix.feature.cwc.remote.api

import com.priretia.payment.api.VerifyReservedResponse
import com.priretia.payment.fuel.api.request.AuthenticateRequest
import com.priretia.payment.fuel.api.response.AuthenticateResponse

import io.reactivex.Maybe
import io.reactivex.Observable

import okhttp3.ResponseBody

import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

internal interface CwcUpsellPaymentService {

    /**
     * The body is typed Any, so any object is handed to the converter, and the raw ResponseBody
     * comes back unparsed.
     */
    @POST("orders/subscriptions/carwash/upsell/create")
    fun createUpsellOrder(@Body createRequest: Any): Observable<ResponseBody>

    @POST("orders/subscriptions/carwash/upsell/{processId}/authenticate")
    fun authenticateUpsellOrder(@Path("processId") purchaseProcessId: String, @Body request: AuthenticateRequest): Maybe<AuthenticateResponse>

    /**
     * Unlike authenticate, this returns an Observable rather than a Maybe.
     */
    @POST("orders/subscriptions/carwash/upsell/{processId}/verify-reserved")
    fun verifyUpsellOrder(@Path("processId") purchaseProcessId: String, @Body verifyRequest: Any): Observable<VerifyReservedResponse>

}
