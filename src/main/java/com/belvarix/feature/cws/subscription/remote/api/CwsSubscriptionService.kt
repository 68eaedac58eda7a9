/*
 * Declares Retrofit endpoints for the car wash subscription feature, each returning an RxJava
 * Single that emits one parsed response body or an error.
 */
package com.belvarix.feature.cws.subscription.remote.api

import com.belvarix.feature.cws.subscription.remote.model.CwsUserSubscriptionRemote
import com.belvarix.feature.cws.subscription.remote.model.StopSubscriptionConfigurationRemote

import io.reactivex.Single

import retrofit2.http.GET
import retrofit2.http.Query

interface CwsSubscriptionService {

    /**
     * Sends deviceLocale as a query parameter, so a call becomes
     * orders/subscriptions/carwash?deviceLocale=<value>.
     */
    @GET("orders/subscriptions/carwash")
    fun getUserSubscription(@Query("deviceLocale") deviceLocale: String): Single<CwsUserSubscriptionRemote>

    @GET("orders/subscriptions/carwash/dashboard")
    fun getStopSubscriptionConfiguration(): Single<StopSubscriptionConfigurationRemote>
}
