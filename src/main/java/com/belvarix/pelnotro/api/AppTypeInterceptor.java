/*
 * Adds a query parameter named type, holding the value given at construction, to every request's
 * URL, then passes the rebuilt request down the OkHttp chain.
 */
package com.belvarix.pelnotro.api;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Response;

public class AppTypeInterceptor implements Interceptor {

    private static final String QUERY_PARAM_TYPE = "type";

    private String serviceType;

    public AppTypeInterceptor(String serviceType) {
        this.serviceType = serviceType;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // The parameter is appended, not replaced, so a URL that already has type ends up carrying
        // it twice.
        HttpUrl url = chain.request().url().newBuilder()
                .addQueryParameter(QUERY_PARAM_TYPE, serviceType)
                .build();

        return chain.proceed(chain.request().newBuilder().url(url).build());
    }
}
