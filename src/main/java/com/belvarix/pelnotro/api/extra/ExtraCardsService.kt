/*
 * Retrofit definition of the loyalty-card calls; paths are relative to the base URL the client is
 * built with.
 */
package com.belvarix.pelnotro.api.extra

import com.belvarix.pelnotro.models.AddCardRequestModel
import com.belvarix.pelnotro.models.LoyaltyCardTypeRequestModel
import com.belvarix.pelnotro.models.RedirectUri
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

internal interface ExtraCardsService {

    @GET("res/loyaltycard/getcardchoices")
    fun getCardTypes(): Single<List<LoyaltyCardTypeRequestModel>>

    /**
     * Sends the add-card model as the JSON body and emits one RedirectUri or an error.
     */
    @POST("res/loyaltycard/initiatelinkcard")
    fun getAddCardLink(@Body param: AddCardRequestModel): Single<RedirectUri>
}
