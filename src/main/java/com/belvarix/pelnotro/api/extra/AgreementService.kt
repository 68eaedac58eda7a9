package com.belvarix.pelnotro.api.extra

import android.content.Context
import com.belvarix.pelnotro.models.AddAgreementRequestModel
import com.belvarix.pelnotro.models.Agreement
import com.belvarix.pelnotro.models.AgreementDetails
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import rx.Observable

/**
 * The loyalty club's agreement endpoints: the member's agreements, one agreement's texts, adding
 * an agreement by its code, and removing the member's agreement.
 */
interface AgreementService {

    @GET("res/agreement")
    fun getAgreements(): Observable<List<Agreement>>

    @GET("res/agreement/{agreementCode}")
    fun getAgreementDetails(@Path("agreementCode") agreementCode: String): Observable<AgreementDetails>

    /**
     * Fails with the agreement's texts in the error body while a step (description, terms, replacing
     * the active agreement) is still to be confirmed in [request].
     */
    @POST("res/agreement")
    fun addAgreement(@Body request: AddAgreementRequestModel): Observable<Void>

    @DELETE("res/agreement")
    fun removeAgreement(): Observable<Void>

    companion object {
        /** Builds the service on the club's endpoint (see [createExtraService]). */
        fun create(context: Context): AgreementService {
            return createExtraService(context, AgreementService::class.java)
        }
    }
}
