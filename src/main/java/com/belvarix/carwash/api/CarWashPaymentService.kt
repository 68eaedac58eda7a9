/*
 * Declares the Retrofit HTTP interface for the car wash flow: reading a site's car wash setup and
 * the payment terms, then creating an order, verifying its reserved payment, authenticating,
 * reading its state, cancelling it and starting the wash. Endpoints under
 * orders/carwash/{processId} take the process id as a path segment. The Factory companion builds
 * the implementation from a caller-supplied Retrofit.Builder. It attaches one shared Gson instance
 * whose custom adapters convert dates and the status enums, so every method here parses and
 * serializes through it.
 */
package com.belvarix.carwash.api

import com.belvarix.carwash.api.request.CarWashCreateOrderRequest
import com.belvarix.carwash.api.request.StartCarWashRequest
import com.belvarix.carwash.api.request.StayInOutChoice
import com.belvarix.carwash.api.response.CarWash
import com.belvarix.carwash.api.response.CarWashOrder
import com.belvarix.carwash.api.response.CarWashOrderState
import com.belvarix.carwash.api.response.CarWashOrderStatus
import com.belvarix.carwash.api.response.CarWashPointStatus
import com.belvarix.carwash.api.response.StayInOutType
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializer
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializer
import com.priretia.payment.api.PaymentTac
import com.priretia.payment.api.VerifyReservedRequest
import com.priretia.payment.api.VerifyReservedResponse
import com.priretia.payment.fuel.api.request.AuthenticateRequest
import com.priretia.payment.fuel.api.response.AuthenticateResponse

import com.belvarix.pelnotro.utils.DateParser

import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable

import okhttp3.ResponseBody

import org.joda.time.DateTime

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface CarWashPaymentService {

    /**
     * The response is parsed into CarWash, so its model field goes through the StayInOutType
     * adapter registered in create.
     */
    @GET("sites/{stationId}/carwash")
    fun getCarWash(@Path("stationId") stationId: Long): Observable<CarWash>

    @GET("terms-and-conditions/mobile-payments/{coutryCode}")
    fun getTac(
        @Path("coutryCode") country: String,
        @Query("lang") lang: String,
        @Query("version") version: Int?,
        @Query("skipVersion") skipVersion: Int?
    ): Observable<PaymentTac>

    /**
     * Typed variant of the create call; createPaymentOrder below posts to the same endpoint.
     */
    @POST("orders/carwash/create")
    fun createOrder(@Body request: CarWashCreateOrderRequest): Observable<CarWashOrder>

    @POST("orders/carwash/{processId}/verify-reserved")
    fun verifyPayment(@Path("processId") processId: String, @Body request: VerifyReservedRequest): Observable<VerifyReservedResponse>

    @GET("orders/carwash/{processId}")
    fun getOrderState(@Path("processId") processId: String): Observable<CarWashOrderState>

    /**
     * Sends no body; the header still declares JSON content. The reply is parsed as the order
     * state.
     */
    @POST("orders/carwash/{processId}/cancel-order")
    @Headers("Content-Type: application/json; charset=utf-8")
    fun cancelOrder(@Path("processId") processId: String): Observable<CarWashOrderState>

    /**
     * Completable signals only success or failure; any response body is not read.
     */
    @POST("orders/carwash/{processId}/start-carwash")
    @Headers("Content-Type: application/json; charset=utf-8")
    fun startWash(@Path("processId") processId: String, @Body startRequest: StartCarWashRequest): Completable

    /**
     * Accepts any body, which the shared Gson serializes, and returns the raw ResponseBody, so the
     * caller parses the reply itself.
     */
    @POST("orders/carwash/create")
    fun createPaymentOrder(@Body request: Any): Observable<ResponseBody>

    /**
     * Same endpoint as verifyPayment, but with an untyped body.
     */
    @POST("orders/carwash/{processId}/verify-reserved")
    fun verifyPaymentOrder(@Path("processId") processId: String, @Body request: Any): Observable<VerifyReservedResponse>

    /**
     * Maybe lets the call complete with or without an AuthenticateResponse.
     */
    @POST("orders/carwash/{processId}/authenticate")
    fun authenticate(@Path("processId") processId: String, @Body request: AuthenticateRequest): Maybe<AuthenticateResponse>

    companion object Factory {
        fun create(builder: Retrofit.Builder): CarWashPaymentService {
            // DateTime values are parsed from their JSON string by DateParser. The three response
            // enums are read from strings through their fromString. StayInOutChoice gets a
            // serializer only, writing its serialized string.
            val gson = GsonBuilder()
                .registerTypeAdapter(DateTime::class.java, JsonDeserializer<DateTime> { json, typeOfT, context -> DateParser.instance().parse(json.asString) })
                .registerTypeAdapter(StayInOutType::class.java, JsonDeserializer<StayInOutType> { json, typeOfT, context ->
                    json.asString.let { StayInOutType.fromString(it) }
                })
                .registerTypeAdapter(StayInOutChoice::class.java, JsonSerializer<StayInOutChoice> { src, typeOfSrc, context ->
                    JsonPrimitive(src.serialized)
                })
                .registerTypeAdapter(CarWashPointStatus::class.java, JsonDeserializer<CarWashPointStatus> { json, typeOfT, context ->
                    json.asString.let { CarWashPointStatus.fromString(it) }
                })
                .registerTypeAdapter(CarWashOrderStatus::class.java, JsonDeserializer<CarWashOrderStatus> { json, typeOfT, context ->
                    json.asString.let { CarWashOrderStatus.fromString(it) }
                })
                .create()

            // The converter is added before build(), so every method of the created service uses
            // this Gson.
            return builder
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
                .create(CarWashPaymentService::class.java)
        }
    }
}
