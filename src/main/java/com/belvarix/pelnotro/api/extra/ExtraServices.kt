/*
 * Builds Retrofit services for the club's API and unwraps their responses. createExtraService
 * combines the endpoint, HTTP client and converter from ExtraServiceConfig with the OAuth
 * authenticator of the app's auth client. successBody turns an unsuccessful or bodiless response
 * into an HttpException.
 */
package com.belvarix.pelnotro.api.extra

import android.content.Context
import com.belvarix.pelnotro.PriretiaApplication
import retrofit2.HttpException
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import rx.schedulers.Schedulers

/**
 * Builds a club service on the club's endpoint (RxJava 1 calls run on the IO scheduler; RxJava 2 ones
 * where their callers subscribe), with the sign-in's OAuth set-up.
 */
internal fun <T> createExtraService(context: Context, service: Class<T>): T {
    val config = ExtraServiceConfig()
    // The application context must be a PriretiaApplication, or the cast throws
    // ClassCastException.
    val authenticator = (context.applicationContext as PriretiaApplication).authClient.oauthAuthenticator()
    return Retrofit.Builder()
        .baseUrl(config.endpoint)
        .client(config.getRestClient(context, authenticator))
        .addConverterFactory(config.getConverter())
        .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()))
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()
        .create(service)
}

/** The body of a club answer; an answer that is not a success, or has no body, is an error. */
internal fun <T> Response<T>.successBody(): T = body().takeIf { isSuccessful } ?: throw HttpException(this)
