/*
 * Retrofit declaration of one POST call that asks the backend to make a card token the default,
 * delivering the parsed reply once as a Single.
 */
package com.belvarix.feature.card.updater.remote.api

import com.belvarix.feature.card.updater.remote.model.MakeCardTokenDefaultRequest
import com.belvarix.feature.card.updater.remote.model.MakeCardTokenDefaultResponse

import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.POST

interface UpdateCardService {

    @POST("user-profile/set-default-card-token")
    fun makeCardDefault(@Body request: MakeCardTokenDefaultRequest):
            Single<MakeCardTokenDefaultResponse>
}
