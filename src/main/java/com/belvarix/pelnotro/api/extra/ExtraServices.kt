package com.belvarix.pelnotro.api.extra

import android.content.Context
import com.dorronex.authentication.okhttp.OkHttpOauthAuthenticator
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import rx.schedulers.Schedulers

/**
 * Builds a club service on the club's endpoint (calls run on the IO scheduler); sign-in is not
 * rebuilt, so no OAuth setup is added.
 */
internal fun <T> createExtraService(context: Context, service: Class<T>): T {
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
        .create(service)
}
