/*
 * Builds the Retrofit pieces for the main API: the endpoint from an overridable base URL plus a
 * fixed version path, a default Gson converter, and an OkHttp client with 60 s timeouts and a
 * fixed interceptor order. Subclasses change the host by overriding getBaseURL.
 */
package com.belvarix.pelnotro.api;

import android.content.Context;

import com.belvarix.pelnotro.api.etagcache.EtagInterceptor;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Converter;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Configuration class for REST service. It contains endpoint URL and methods for initializing
 * REST client.
 */
public class ServiceConfig {

    String getBaseURL() {
        // A system property set at runtime takes precedence over the default host.
        return System.getProperty("priretia.api.url", "https://mobile.dorronex.com/");
    }

    static final String API_VERSION = "api/v1/";

    static final int CONNECT_TIMEOUT = 60;
    static final int READ_TIMEOUT = 60;

    public String getEndpoint() {
        // Plain concatenation, so the base URL must end with a slash for the version path to form
        // a valid path segment.
        return getBaseURL() + API_VERSION;
    }

    public Converter.Factory getConverter() {
        Gson gson = new GsonBuilder()
                .create();

        return GsonConverterFactory.create(gson);
    }

    /**
     * Interceptors run in the order added: type, version, the caller's, then the ETag one last, so
     * the cache lookup uses the URL after the type parameter was appended.
     */
    public OkHttpClient getRestClient(Context context, List<Interceptor> interceptors) {
        OkHttpClient.Builder okHttpClient = new OkHttpClient.Builder();
        okHttpClient.connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS);
        okHttpClient.readTimeout(READ_TIMEOUT, TimeUnit.SECONDS);

        okHttpClient.addInterceptor(new AppTypeInterceptor("priretia"));
        okHttpClient.addInterceptor(new AppVersionInterceptor());

        for (Interceptor interceptor : interceptors) {
            okHttpClient.addInterceptor(interceptor);
        }

        okHttpClient.addInterceptor(new EtagInterceptor(context));

        return okHttpClient.build();
    }

}
