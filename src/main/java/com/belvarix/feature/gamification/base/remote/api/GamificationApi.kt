/*
 * Retrofit interface that fetches the gamification configuration once, as a single-value stream.
 */
package com.belvarix.feature.gamification.base.remote.api

import androidx.annotation.Keep
import io.reactivex.Single
import retrofit2.http.GET

@Keep
interface GamificationApi {

    @GET("gamification/config")
    fun getGamificationConfig(): Single<GamificationResponse>
}
