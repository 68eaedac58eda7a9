/*
 * Declares a Retrofit endpoint that fetches one month's carwash subscription history, delivered as
 * an RxJava Single of the remote model.
 */
package com.belvarix.feature.transactions.remote.api

import com.belvarix.feature.transactions.remote.model.CarWashSubscriptionHistoryRemote
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Query

interface TransactionsService {
    /**
     * Retrofit leaves a null withConsumptions out of the query string.
     */
    @GET("orders/subscriptions/carwash/history")
    fun getCwsTransactions(
        @Query("yearMonth") yearMonth: String,
        @Query("withConsumptions") withConsumptions: Boolean?,
    ): Single<CarWashSubscriptionHistoryRemote>
}
