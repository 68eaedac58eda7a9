/*
 * Passes the sunset configuration request straight through to AppSunsetApi; AppSunsetViewModel
 * chooses the threads and turns errors into a state.
 */
package com.belvarix.pelnotro.feature.sunset

import com.belvarix.pelnotro.feature.sunset.api.AppSunsetApi
import com.belvarix.pelnotro.feature.sunset.api.AppSunsetConfig
import io.reactivex.Single
import javax.inject.Inject

/**
 * Source of the app sunset configuration, read from the back end on each call.
 */
class AppSunsetRepository @Inject constructor(private val api: AppSunsetApi) {

    fun fetchConfig(): Single<AppSunsetConfig> = api.getAppSunsetInfo()
}
