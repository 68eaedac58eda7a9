/*
 * Retrofit endpoints for a password sign-in and a one-time-code step. signIn posts form fields,
 * while sendMfa and verifyMfa post JSON bodies that both carry an mfaSessionId. Each call yields
 * one parsed response or an error.
 */
package com.dorronex.authentication.ckid.remote.v3.api

import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface CkidServiceV3 {

    @FormUrlEncoded
    @POST("api/v3/oauth/authorize/password")
    fun signIn(
            @Field("client_id") clientId: String,
            @Field("scope") scope: String,
            @Field("grant_type") type: String,
            @Field("username") username: String,
            @Field("password") password: String,
            @Field("deviceName") deviceName: String,
            @Field("deviceToken") deviceToken: String,
            @Field("reuseScopesFromExistingGrant") reuseScopesFromExistingGrant: Boolean
    ): Single<SignInResponse>

    @POST("api/v3/oauth/authorize/password/mfa/send")
    fun sendMfa(@Body request: MfaSendRequest): Single<MfaSendResponse>

    @POST("api/v3/oauth/authorize/password/mfa/verify")
    fun verifyMfa(@Body request: MfaVerifyRequest): Single<MfaVerifyResponse>

}
