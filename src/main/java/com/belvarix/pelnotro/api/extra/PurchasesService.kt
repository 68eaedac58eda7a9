package com.belvarix.pelnotro.api.extra

import android.content.Context
import com.belvarix.pelnotro.models.MonthlyPurchases
import retrofit2.http.GET
import retrofit2.http.Query
import rx.Observable

/**
 * The loyalty club's purchases of the member, one month at a time.
 */
interface PurchasesService {

    @GET("res/purchases")
    fun getMonthlyPurchases(@Query("year") year: Int, @Query("month") month: Int): Observable<MonthlyPurchases>

    companion object {
        /** Builds the service on the club's endpoint (see [createExtraService]). */
        fun create(context: Context): PurchasesService {
            return createExtraService(context, PurchasesService::class.java)
        }
    }
}
