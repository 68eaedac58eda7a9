/*
 * Declares one Retrofit endpoint that posts a reset request and ignores any response body.
 */
package com.dorronex.authentication.ckid.remote.v1.api

import io.reactivex.Completable
import retrofit2.http.Body
import retrofit2.http.POST

interface CkidServiceV1 {

    @POST("api/v1/password/reset")
    fun resetPassword(@Body request: ResetPasswordRequest): Completable
}
