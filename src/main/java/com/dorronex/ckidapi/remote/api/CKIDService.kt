/*
 * Declares Retrofit endpoints, each returning an RxJava Single: the latest terms acceptance for a
 * user id, user info, and a link for a screen name posted as a LinkRequest body.
 */
package com.dorronex.ckidapi.remote.api

import com.dorronex.ckidapi.remote.model.LatestTermsLinkModel
import com.dorronex.ckidapi.remote.model.ScreenLinkModel
import com.dorronex.commons.proguard.Keep

import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

@Keep
interface CKIDService {
    /**
     * The leading slash makes Retrofit resolve this path from the host root, while the relative
     * paths below are appended to the base URL.
     */
    @GET("/api/v2/tc/users/{userId}/acceptances/latest")
    fun getLatestTermsAndConditions(@Path("userId") userId: String): Single<LatestTermsLinkModel>

    @GET("oauth/userinfo")
    fun userInfo(): Single<UserInfoModel>

    @POST("ot-link")
    fun linkForScreen(@Body request: LinkRequest): Single<ScreenLinkModel>

    @Keep
    data class LinkRequest(val screenName: String)
}
