/*
 * Supplies the base URL, Gson converter and OkHttp client used to reach the extra API. The client
 * gets the OAuth setup first, then the app-version and ETag interceptors.
 */
package com.belvarix.pelnotro.api.extra

import android.content.Context
import com.dorronex.authentication.okhttp.OkHttpOauthAuthenticator
import com.belvarix.pelnotro.api.AppVersionInterceptor
import com.belvarix.pelnotro.api.etagcache.EtagInterceptor
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializer
import com.belvarix.pelnotro.utils.DateParser
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import org.joda.time.DateTime
import retrofit2.Converter
import retrofit2.converter.gson.GsonConverterFactory

class ExtraServiceConfig {

    /**
     * The system property, when set, replaces the default host.
     */
    private val baseURL = System.getProperty("priretia.extra.url", "https://extra.example/")

    val endpoint: String
        get() = baseURL + API_VERSION

    /**
     * Reads DateTime fields from their JSON string through DateParser; all other types use Gson
     * defaults.
     */
    fun getConverter(): Converter.Factory {
        return GsonConverterFactory.create(
            GsonBuilder()
                .registerTypeAdapter(
                    DateTime::class.java,
                    JsonDeserializer { json, _, _ ->
                        DateParser.instance()
                            .parse(json.asString)
                    })
                .create()
        )
    }

    /**
     * Application interceptors run in the order they are added, so version headers are set before
     * the ETag interceptor sees the request.
     */
    fun getRestClient(context: Context?, authenticator: OkHttpOauthAuthenticator): OkHttpClient {
        val clientBuilder = OkHttpClient.Builder().apply {
            connectTimeout(CONNECT_TIMEOUT.toLong(), TimeUnit.SECONDS)
            readTimeout(READ_TIMEOUT.toLong(), TimeUnit.SECONDS)
        }

        authenticator.configure(clientBuilder)
        clientBuilder.addInterceptor(AppVersionInterceptor())
        clientBuilder.addInterceptor(EtagInterceptor(context))

        return clientBuilder.build()
    }

    companion object {
        /**
         * Both timeouts are in seconds.
         */
        const val READ_TIMEOUT = 60
        const val CONNECT_TIMEOUT = 60
        const val API_VERSION = "api/v1/"
    }
}
