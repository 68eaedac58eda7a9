/*
 * Retrofit endpoint that fetches the sunset configuration as a single-response Single.
 */
package com.belvarix.pelnotro.feature.sunset.api

import io.reactivex.Single
import retrofit2.http.GET

interface AppSunsetApi {

    @GET("config/sunset")
    fun getAppSunsetInfo(): Single<AppSunsetConfig>
}
