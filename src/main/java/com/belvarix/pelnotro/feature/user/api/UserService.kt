/*
 * Declares the user-profile HTTP endpoints for cards, payment methods and membership; each call
 * returns a Single that emits one parsed response or an error. The repositories in this package
 * call only getCards and getPaymentMethodsInfo, and they wrap those calls' failures in their own
 * exceptions.
 */
package com.belvarix.pelnotro.feature.user.api

import com.belvarix.pelnotro.feature.user.api.model.MakeCardTokenDefaultRequest
import com.belvarix.pelnotro.feature.user.api.model.MakeCardTokenDefaultResponse
import com.belvarix.pelnotro.feature.user.api.model.MembershipModel
import com.belvarix.pelnotro.feature.user.api.model.PaymentCardsModel
import com.belvarix.pelnotro.feature.user.api.model.PaymentMethodsInfoModel
import com.belvarix.pelnotro.feature.user.api.model.RemoveCardTokenRequest
import com.belvarix.pelnotro.feature.user.api.model.RemoveCardTokenResponse
import com.priretia.payment.api.VerifyReservedResponse
import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface UserService {

    /**
     * Get active payment cards
     */
    @GET("user-profile/card-token")
    fun getCards(): Single<PaymentCardsModel>

    /**
     * Open a payment session for a new card
     */
    @POST("user-profile/open-session-for-new-card")
    fun openNewCardSession(@Body request: Any): Single<ResponseBody>

    /**
     * countryCode is sent as the country query parameter, for example country=DE appended to the
     * request URL.
     */
    @GET("user-profile/payment-methods")
    fun getPaymentMethodsInfo(@Query("country") countryCode: String): Single<PaymentMethodsInfoModel>

    /**
     * Verify a new card
     */
    @POST("user-profile/{id}/verify-new-card")
    fun verifyNewCard(@Path("id") id: String, @Body request: Any): Single<VerifyReservedResponse>

    /**
     * Sets the card token as default
     */
    @POST("user-profile/set-default-card-token")
    fun makeCardDefault(@Body request: MakeCardTokenDefaultRequest): Single<MakeCardTokenDefaultResponse>

    /**
     * Verifies the user's membership
     */
    @GET("user-profile/verify-membership")
    fun verifyMembership(): Single<MembershipModel>

    /**
     * Removes a card token
     */
    @POST("user-profile/remove-card-token")
    fun removeCard(@Body request: RemoveCardTokenRequest): Single<RemoveCardTokenResponse>
}
