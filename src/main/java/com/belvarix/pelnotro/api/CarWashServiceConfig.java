/*
 * Car wash variant of the REST configuration: it takes its base URL from its own system property
 * with a fallback, and builds a client with the shared timeouts, the version interceptor and the
 * caller's interceptors.
 */
package com.belvarix.pelnotro.api;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public class CarWashServiceConfig extends ServiceConfig {

    @Override
    String getBaseURL() {
        return System.getProperty("priretia.carwash.url", "https://sim.dorronex.com/");
    }

    /**
     * Overloads rather than overrides the parent's getRestClient, so this client has no type or
     * ETag interceptor, and the version interceptor runs before the caller's list.
     */
    public OkHttpClient getRestClient(List<Interceptor> interceptors) {
        OkHttpClient.Builder okHttpClient = new OkHttpClient.Builder();
        okHttpClient.connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS);
        okHttpClient.readTimeout(READ_TIMEOUT, TimeUnit.SECONDS);

        okHttpClient.addInterceptor(new AppVersionInterceptor());

        for (Interceptor interceptor : interceptors) {
            okHttpClient.addInterceptor(interceptor);
        }

        return okHttpClient.build();
    }
}
