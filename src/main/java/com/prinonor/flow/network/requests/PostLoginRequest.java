/*
 * Logs the athlete in with email and password. The constructor builds the login body from the
 * email and an empty DeviceDto and computes the HTTP Basic header value once. onRequest sends the
 * header and body, and onResponse sets the password on the returned athlete and makes it the
 * current athlete through SessionUtils.
 */
package com.prinonor.flow.network.requests;

import com.prinonor.flow.model.transferObjects.DeviceDto;
import com.prinonor.flow.model.transferObjects.LoginDto;
import com.prinonor.flow.model.transferObjects.LoginResponseDto;
import com.prinonor.flow.network.AthletesControllerApi;
import com.prinonor.flow.network.FlowSpiceRequest;
import com.prinonor.flow.utils.SessionUtils;

import org.springframework.http.HttpAuthentication;
import org.springframework.http.HttpBasicAuthentication;

public class PostLoginRequest extends FlowSpiceRequest<LoginResponseDto, AthletesControllerApi> {


    private LoginDto mLoginDto;
    private String mAuth;
    private String mPassword;

    public PostLoginRequest(String email, String password) {

        super(LoginResponseDto.class, AthletesControllerApi.class);

        mLoginDto = new LoginDto();
        mLoginDto.setEmail(email);
        // A new, empty DeviceDto is sent with every login.
        mLoginDto.setDevice(new DeviceDto());

        HttpAuthentication authHeader = new HttpBasicAuthentication(email, password);
        mAuth = authHeader.getHeaderValue();
        mPassword = password;

    }

    @Override
    public LoginResponseDto onRequest() throws Exception {
        return getService().login(mAuth, mLoginDto);
    }

    @Override
    public LoginResponseDto onResponse(LoginResponseDto response) {

        // The password kept from the constructor is put on the returned athlete before that
        // athlete becomes the session's athlete.
        response.athlete.setPassword(mPassword);

        SessionUtils.setAthlete(response.athlete);

        return response;
    }

    @Override
    public void onResponseFailure(int httpStatusCode) {
    }

}
