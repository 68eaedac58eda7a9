/*
 * Retrofit API that downloads any absolute URL as a raw response body.
 */
package com.belvarix.storage

import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Url

interface FileApi {

    @GET
    fun download(@Url url: String): Single<ResponseBody>
}
