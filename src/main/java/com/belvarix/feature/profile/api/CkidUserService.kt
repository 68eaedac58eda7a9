/*
 * Declares one Retrofit GET call whose JSON body arrives once through an RxJava Single as a
 * CkidUserInfo.
 */
package com.belvarix.feature.profile.api

import com.belvarix.feature.profile.api.model.CkidUserInfo
import io.reactivex.Single
import retrofit2.http.GET

interface CkidUserService {

    @GET("api/v2/oauth/userinfo")
    fun getUserInfo(): Single<CkidUserInfo>

}
