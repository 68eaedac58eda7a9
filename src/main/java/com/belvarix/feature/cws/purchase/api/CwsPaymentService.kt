/*
 * Declares the Retrofit endpoints for buying a car wash subscription, all POST calls under
 * orders/subscriptions/carwash. Verify and authenticate put a processId in the path, and register
 * carries the same kind of id in its body. The calls return RxJava streams that the caller
 * subscribes to.
 */
package com.belvarix.feature.cws.purchase.api

import com.priretia.payment.api.VerifyReservedResponse
import com.priretia.payment.fuel.api.request.AuthenticateRequest
import com.priretia.payment.fuel.api.response.AuthenticateResponse

import io.reactivex.Maybe
import io.reactivex.Observable

import okhttp3.ResponseBody

import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

interface CwsPaymentService {

  @POST("orders/subscriptions/carwash/create")
  fun createPaymentOrder(@Body request: @JvmSuppressWildcards Any): Observable<ResponseBody>


  /**
   * Returns the parsed VerifyReservedResponse for the given process.
   */
  @POST("orders/subscriptions/carwash/{processId}/verify-reserved")
  fun verifyPayment(
      @Path(value = "processId") processId: String,
      @Body request: @JvmSuppressWildcards Any
  ): Observable<VerifyReservedResponse>


  @POST("orders/subscriptions/carwash/register")
  fun registerSubscription(@Body registerCarwashSubscriptionRequest: RegisterCarwashSubscriptionRequest): Observable<RegisterCarwashSubscriptionResponse>

  /**
   * Maybe lets the call complete with or without an authentication response.
   */
  @POST("orders/subscriptions/carwash/{processId}/authenticate")
  fun authenticate(
      @Path(value = "processId") processId: String,
      @Body request: AuthenticateRequest
  ): Maybe<AuthenticateResponse>
}
