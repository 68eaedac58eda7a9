package com.dorronex.authentication.okhttp

import okhttp3.OkHttpClient

/**
 * Give an [OkHttpClient.Builder] and add OAuth-related configuration.
 */
interface OkHttpOauthAuthenticator {

    /**
     * Add the OAuth-related configuration to [okHttpClientBuilder]
     */
    fun configure(okHttpClientBuilder: OkHttpClient.Builder)
}
