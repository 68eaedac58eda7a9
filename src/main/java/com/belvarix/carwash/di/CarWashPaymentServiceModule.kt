/*
 * Builds the car-wash back-end services on Retrofit, each as an application-wide singleton. Every
 * call to apiRetrofitBuilder creates a fresh ServiceConfig and an HTTP client carrying the stored
 * device id. jacksonRetrofit finishes a builder with a Jackson converter that ignores unknown JSON
 * fields. accountRetrofit reuses both, but moves the base URL to the server root and can swap in
 * an OAuth client.
 */
package com.belvarix.carwash.di

import android.content.Context
import com.belvarix.carwash.api.CarWashPaymentService
import com.belvarix.feature.cwc.remote.api.CwcUpsellPaymentService
import com.belvarix.feature.cwc.remote.api.CwsConsumptionService
import com.belvarix.feature.station.picker.remote.api.CwsStationsService
import com.belvarix.pelnotro.api.DeviceIdInterceptor
import com.belvarix.pelnotro.api.ServiceConfig
import com.dorronex.authentication.okhttp.OkHttpOauthAuthenticator
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.SerializationFeature
import com.fasterxml.jackson.module.kotlin.registerKotlinModule
import com.priretia.payment.fuel.PaymentPreferences
import dagger.Module
import dagger.Provides
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.jackson.JacksonConverterFactory
import javax.inject.Singleton

/** Gives the car-wash purchase and consumption their back-end services (wash programs, orders, subscription consumption, upsell orders, the subscription's stations) on the app's API endpoint. */
@Module
class CarWashPaymentServiceModule {

    @Provides @Singleton
    fun carWashPaymentService(context: Context): CarWashPaymentService =
        CarWashPaymentService.create(apiRetrofitBuilder(context))

    @Provides @Singleton
    internal fun cwsConsumptionService(context: Context): CwsConsumptionService =
        jacksonRetrofit(context).create(CwsConsumptionService::class.java)

    /**
     * Unlike the other services, this one uses the Retrofit injected from elsewhere, not one built
     * here.
     */
    @Provides @Singleton
    internal fun cwcUpsellPaymentService(retrofit: Retrofit): CwcUpsellPaymentService =
        retrofit.create(CwcUpsellPaymentService::class.java)

    @Provides @Singleton
    fun cwsStationsService(context: Context): CwsStationsService = jacksonRetrofit(context).create(CwsStationsService::class.java)
}

/** The app's API endpoint and client, with the RxJava 2 call adapter; each service adds its converter. */
fun apiRetrofitBuilder(context: Context): Retrofit.Builder {
    val config = ServiceConfig()
    // The device id must already be stored, because a null value throws a NullPointerException
    // while the builder is made.
    return Retrofit.Builder()
        .baseUrl(config.endpoint)
        .client(config.getRestClient(context, listOf(DeviceIdInterceptor(PaymentPreferences(context).deviceId.get()!!))))
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
}

/** The app's API endpoint (or [builder]'s) with a Jackson converter, for the services whose models are Jackson-annotated. */
fun jacksonRetrofit(context: Context, builder: Retrofit.Builder = apiRetrofitBuilder(context)): Retrofit =
    builder
        .addConverterFactory(
            JacksonConverterFactory.create(
                ObjectMapper().registerKotlinModule().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                    // A body with no fields (the subscription payment's verification payload) goes as {}.
                    .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
            )
        )
        .build()

/**
 * The account service's services on the server's root (the API endpoint without `api/v1/`), where their paths start; with
 * a Jackson converter, and the sign-in's OAuth set-up ([authenticator]) for the calls of the signed-in user.
 */
fun accountRetrofit(context: Context, authenticator: OkHttpOauthAuthenticator? = null): Retrofit {
    val config = ServiceConfig()
    // removeSuffix only trims an exact trailing "api/v1/": an endpoint ending in it loses that
    // part, and any other endpoint stays as it is. Setting baseUrl again replaces the one
    // apiRetrofitBuilder set.
    val builder = apiRetrofitBuilder(context).baseUrl(config.endpoint.removeSuffix("api/v1/"))
    // With an authenticator, the client is replaced by one built from an empty interceptor list
    // and configured by the authenticator, so the device-id interceptor is not on it. Without an
    // authenticator, the device-id client stays.
    authenticator?.let { builder.client(config.getRestClient(context, emptyList()).newBuilder().also(it::configure).build()) }
    return jacksonRetrofit(context, builder)
}
