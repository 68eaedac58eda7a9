/*
 * Declares the Retrofit endpoints of a registration flow as RxJava streams. Init, verifyCode and
 * finalize each emit one decoded response, while sendCode only signals completion.
 */
package com.dorronex.registration.external.ckid.api

import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

@Suppress("ComplexInterface")
internal interface RegistrationService {

    /**
     * Only this call sends the client_id header; the other three send just a JSON body.
     */
    @POST("api/v3/users/register/init")
    fun init(
        @Header("client_id") clientId: String,
        @Body request: InitRegistrationRequest
    ): Single<InitRegistrationResponse>

    @POST("/api/v3/users/register/verify-code")
    fun verifyCode(
        @Body request: VerifyCodeRequest
    ): Single<VerifyCodeResponse>

    /**
     * Completable ignores any response body, so success means only that the call completed.
     */
    @POST("api/v3/users/register/send-new-code")
    fun sendCode(
        @Body request: SendCodeRequest
    ): Completable

    @POST("api/v3/users/register/finalize")
    fun finalize(
        @Body request: FinalizeRegistrationRequest
    ): Single<FinalizeRegistrationResponse>
}
