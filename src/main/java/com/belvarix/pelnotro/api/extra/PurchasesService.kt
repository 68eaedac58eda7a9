package com.belvarix.pelnotro.api.extra

import android.content.Context
import com.belvarix.pelnotro.models.MonthlyPurchases
import com.dorronex.authentication.okhttp.OkHttpOauthAuthenticator
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.http.GET
import retrofit2.http.Query
import rx.Observable
import rx.schedulers.Schedulers

/**
 * The loyalty club's purchases of the member, one month at a time.
 */
interface PurchasesService {

    @GET("res/purchases")
    fun getMonthlyPurchases(@Query("year") year: Int, @Query("month") month: Int): Observable<MonthlyPurchases>

    companion object {
        /**
         * Builds the service on the club's endpoint (calls run on the IO scheduler); sign-in is not
         * rebuilt, so no OAuth setup is added.
         */
        fun create(context: Context): PurchasesService {
            val config = ExtraServiceConfig()
            val authenticator = object : OkHttpOauthAuthenticator {
                override fun configure(okHttpClientBuilder: OkHttpClient.Builder) {}
            }
            return Retrofit.Builder()
                .baseUrl(config.endpoint)
                .client(config.getRestClient(context, authenticator))
                .addConverterFactory(config.getConverter())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()))
                .build()
                .create(PurchasesService::class.java)
        }
    }
}
