package com.prinonor.flow.network;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * Tells the server which kind of client sends the request.
 */
public class SpiceRequestInterceptorAddClient implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request().newBuilder().header("Client", "android").build());
    }
}
