package com.belvarix.pelnotro.api.extra

import android.content.Context
import com.belvarix.pelnotro.PriretiaApplication
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import rx.schedulers.Schedulers

/**
 * Builds a club service on the club's endpoint (calls run on the IO scheduler), with the sign-in's
 * OAuth set-up.
 */
internal fun <T> createExtraService(context: Context, service: Class<T>): T {
    val config = ExtraServiceConfig()
    val authenticator = (context.applicationContext as PriretiaApplication).authClient.oauthAuthenticator()
    return Retrofit.Builder()
        .baseUrl(config.endpoint)
        .client(config.getRestClient(context, authenticator))
        .addConverterFactory(config.getConverter())
        .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()))
        .build()
        .create(service)
}
