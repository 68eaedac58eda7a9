/*
 * Retrofit interface for the terms and conditions endpoints. It fetches required and accepted
 * terms in two ways: by payment provider selector and country, or through the services endpoints.
 * It also accepts terms. Reads return Single, and accepting returns a Completable with no body.
 */
package com.belvarix.feature.mp.tac.remote.api

import com.belvarix.feature.mp.tac.remote.model.AcceptTermsAndConditionsRequest
import com.belvarix.feature.mp.tac.remote.model.AcceptedTermsAndConditionsResponse
import com.belvarix.feature.mp.tac.remote.model.TacByTypeRequest
import com.belvarix.feature.mp.tac.remote.model.TermsAndConditionsResponse

import io.reactivex.Completable
import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface MpTacService {
    /**
     * pspSelector is inserted as a path segment, and country is sent as a query parameter.
     */
    @GET("terms-and-conditions/required/{pspSelector}")
    fun getExpectedTac(@Path("pspSelector") pspSelector: String,
                       @Query("country") country: String)
            : Single<TermsAndConditionsResponse>

    @GET("terms-and-conditions/accepted")
    fun getAcceptedTac(): Single<AcceptedTermsAndConditionsResponse>

    /**
     * Services counterpart of getAcceptedTac, also taking no parameters.
     */
    @GET("terms-and-conditions/services/accepted")
    fun getByTypeAcceptedTac(): Single<AcceptedTermsAndConditionsResponse>

    /**
     * Although it fetches data, this is a POST because the filter travels in the TacByTypeRequest
     * body.
     */
    @POST("terms-and-conditions/services/required")
    fun getByTypeExpectedTac(@Body tacByTypeRequest: TacByTypeRequest): Single<TermsAndConditionsResponse>

    /**
     * Completes with no body on success.
     */
    @PUT("terms-and-conditions/accept")
    fun acceptTac(@Body acceptTermsAsConditionsRequest: AcceptTermsAndConditionsRequest): Completable
}
