package com.prinonor.flow.network;

import com.prinonor.flow.model.greenObjects.Athlete;
import com.prinonor.flow.utils.SessionUtils;
import com.squareup.okhttp.Credentials;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * Authenticates every request with the stored athlete's email and password (HTTP Basic). A
 * request that already has an Authorization header, such as the login, keeps it.
 */
public class SpiceRequestInterceptorAddAuthorization implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Athlete athlete = SessionUtils.getAthlete();
        if (request.header("Authorization") == null && athlete != null && athlete.getPassword() != null) {
            request = request.newBuilder()
                    .header("Authorization", Credentials.basic(athlete.getEmail(), athlete.getPassword()))
                    .build();
        }
        return chain.proceed(request);
    }
}
