/*
 * Sets a User-Agent made of the app name, Android release, manufacturer and model on every
 * outgoing request.
 */
package com.prinonor.flow.network;

import android.os.Build;

import com.prinonor.flow.AndroidFlowApplication;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * Names the app, the Android version and the device in the User-Agent header.
 */
public class SpiceRequestInterceptorAddUserAgent implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Built again for each request; app name A, release 9, manufacturer M and model X give "A
        // (Android 9; M X)".
        String userAgent = AndroidFlowApplication.getAppName() + " (Android " + Build.VERSION.RELEASE + "; "
                + Build.MANUFACTURER + " " + Build.MODEL + ")";
        return chain.proceed(chain.request().newBuilder().header("User-Agent", userAgent).build());
    }
}
