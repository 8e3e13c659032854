package com.prinonor.flow.network;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * Asks for JSON and declares JSON where the request names no content type of its own (a
 * multipart upload keeps its type).
 */
public class SpiceRequestInterceptorAddContentType implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder().header("Accept", "application/json");
        if (request.header("Content-Type") == null) {
            builder.header("Content-Type", "application/json");
        }
        return chain.proceed(builder.build());
    }
}
