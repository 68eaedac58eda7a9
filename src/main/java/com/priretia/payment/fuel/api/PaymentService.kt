/*
 * Retrofit interface for the fuel-order and pump HTTP endpoints, plus a factory that builds it.
 * Calls return RxJava types (Observable, Maybe, Completable) or a coroutine Deferred, so the
 * builder passed in must already carry call adapters for those types. The factory registers Gson
 * deserializers that turn JSON strings into DateTime, PumpStatus and OrderStatus values. It then
 * attaches that converter to the given builder. Several endpoints are bound twice: once with typed
 * request and response classes, and once with an untyped body or a raw ResponseBody.
 */
package com.priretia.payment.fuel.api

import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializer
import com.priretia.payment.api.VerifyReservedRequest
import com.priretia.payment.api.VerifyReservedResponse
import com.priretia.payment.fuel.api.request.AuthenticateRequest
import com.priretia.payment.fuel.api.request.CancelFuelingRequest
import com.priretia.payment.fuel.api.request.CreateOrderRequest
import com.priretia.payment.fuel.api.response.AuthenticateResponse
import com.priretia.payment.fuel.api.response.CreateOrderResponse
import com.priretia.payment.fuel.api.response.FuelOrderState
import com.priretia.payment.fuel.api.response.OrderStatus
import com.priretia.payment.fuel.api.response.Pump
import com.priretia.payment.fuel.api.response.PumpStatus

import com.belvarix.pelnotro.utils.DateParser

import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable

import kotlinx.coroutines.Deferred

import okhttp3.ResponseBody

import org.joda.time.DateTime

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface PaymentService {

    @GET("orders/fuel/{processId}")
    fun getOrderStatus(@Path("processId") processId: String): Observable<FuelOrderState>

    @POST("orders/fuel/create")
    fun createOrder(@Body request: CreateOrderRequest): Observable<CreateOrderResponse>

    @POST("orders/fuel/{processId}/authenticate")
    fun authenticate(@Path("processId") processId: String, @Body request: AuthenticateRequest): Maybe<AuthenticateResponse>

    @POST("orders/fuel/{processId}/unlock-pump")
    fun unlockPump(@Path("processId") processId: String): Completable

    /**
     * Unlike the other order calls, processId travels in the JSON body as a CancelFuelingRequest,
     * not in the path.
     */
    @POST("orders/fuel/cancel-fuelling")
    fun cancelFueling(@Body processId: CancelFuelingRequest): Completable

    /**
     * Posts to the reserve endpoint and completes without a body to read.
     */
    @POST("orders/fuel/{processId}/reserve")
    fun authorize(@Path("processId") processId: String): Completable

    @POST("orders/fuel/{processId}/cancel-order")
    fun cancelOrder(@Path("processId") processId: String): Observable<FuelOrderState>

    @POST("orders/fuel/{processId}/verify-reserved")
    fun verifyPayment(@Path("processId") processId: String, @Body request: VerifyReservedRequest): Observable<VerifyReservedResponse>

    /**
     * stationId is placed in the sites path; any PumpStatus values in the reply go through the
     * adapter registered in create.
     */
    @GET("sites/{stationId}/pumps")
    fun getPumps(@Path("stationId") stationId: Long): Observable<List<Pump>>

    //PayActions
    @POST("orders/fuel/start-fuelling")
    fun createReserveAndUnlock(@Body request: Any): Observable<ResponseBody>

    /**
     * Same endpoint as createOrder, but it accepts any body object and returns the raw
     * ResponseBody unparsed.
     */
    @POST("orders/fuel/create")
    fun createPaymentOrder(@Body request: Any): Observable<ResponseBody>

    /**
     * A third binding of the create endpoint; the Deferred return type needs a coroutine call
     * adapter on the builder passed to create.
     */
    @POST("orders/fuel/create")
    fun createOrderAsync(@Body request: Any): Deferred<ResponseBody>

    /**
     * Same path as verifyPayment, but any body object is accepted in place of
     * VerifyReservedRequest.
     */
    @POST("orders/fuel/{processId}/verify-reserved")
    fun verifyPaymentOrder(@Path("processId") processId: String, @Body request: Any): Observable<VerifyReservedResponse>


    companion object Factory {
        // Mutates the supplied builder by adding the Gson converter before building it; converter
        // factories added earlier are consulted first by Retrofit.
        fun create(builder: Retrofit.Builder): PaymentService {
            // Each adapter reads the JSON value as a string, so a value that is an object or an
            // array cannot be converted.
            val gson = GsonBuilder()
                    .registerTypeAdapter(DateTime::class.java, JsonDeserializer { json, _, _ -> DateParser.instance().parse(json.asString) })
                    .registerTypeAdapter(PumpStatus::class.java, JsonDeserializer { json, _, _ -> PumpStatus.fromString(json.asString) })
                    .registerTypeAdapter(OrderStatus::class.java, JsonDeserializer { json, _, _ -> OrderStatus.fromString(json.asString) })
                    .create()

            val service = builder.addConverterFactory(GsonConverterFactory.create(gson))
                    .build().create(PaymentService::class.java)


            return service
        }
    }
}
