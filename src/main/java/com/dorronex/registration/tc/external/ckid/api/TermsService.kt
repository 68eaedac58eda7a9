/*
 * Retrofit endpoints for terms: fetch the versions a user still has to accept for a client, fetch
 * all terms of a client, and submit the accepted version ids.
 */
package com.dorronex.registration.tc.external.ckid.api

import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path

interface TermsService {

    @GET("/api/v3/tc/users/{userId}/acceptances/required/by-client-id/{clientId}")
    fun clientNotAcceptedTerms(
        @Path("userId") userId: String,
        @Path("clientId") clientId: String
    ): Single<List<ClientTermsGroupModel>>

    /**
     * The path placeholder is appId, but the Path annotation binds the clientId parameter to it.
     */
    @GET("/api/v3/tc/{appId}/digest")
    fun clientTerms(@Path("appId") clientId: String): Single<List<ClientTermsGroupModel>>

    @PUT("/api/v3/tc/users/{userId}/acceptances/submit")
    fun acceptTerms(
        @Path("userId") userId: String,
        @Body termsToAccept: AcceptTermsModel
    ): Completable
}
