/*
 * Makes outgoing requests conditional: it looks up the ETag stored for the exact request URL and,
 * when one exists, sends it as If-None-Match so the server can answer without a body.
 */
package com.belvarix.pelnotro.api.etagcache;

import android.content.Context;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class EtagInterceptor implements Interceptor {

    private EtagCache etagCache;

    public EtagInterceptor(Context context) {
        etagCache = new EtagCache(context);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // drop Accept-Encoding and send the cached ETag for this URL, if any
        Request.Builder builder = chain.request().newBuilder().removeHeader("Accept-Encoding");

        // The full URL string, query included, is the cache key, so a different parameter order
        // misses the cache.
        String url = chain.request().url().toString();

        String eTag = etagCache.getETag(url);
        if (eTag != null) {
            builder.addHeader("If-None-Match", eTag);
        }

        return chain.proceed(builder.build());
    }
}
