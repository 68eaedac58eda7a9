/*
 * Declares one Retrofit GET that fetches car-wash consumption details for a site, with the site id
 * in the path and the device locale as a query.
 */
package com.belvarix.feature.cwc.remote.api

import com.belvarix.feature.cwc.remote.model.CwsConsumptionDetailsRemote

import io.reactivex.Single

import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

internal interface CwsConsumptionService {

    @GET("orders/subscriptions/carwash/consumptions/{siteId}")
    fun consumptionDetails(
        @Path("siteId") siteId: Long,
        @Query("deviceLocale") deviceLocale: String
    ): Single<CwsConsumptionDetailsRemote>
}
