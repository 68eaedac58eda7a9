/*
 * Retrofit API for joining: a GET returns the configuration as a Single, and a POST sends the
 * request with a USER scope header.
 */
package com.belvarix.extra.join.remote.api

import io.reactivex.Completable
import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST

internal interface JoinExtraService {

    @GET("res/join/configuration")
    fun getJoinConfiguration(): Single<JoinExtraConfigRemote>

    @Headers("scope: USER")
    @POST("res/join")
    fun join(@Body request: JoinExtraRequest): Completable

}
