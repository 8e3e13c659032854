/*
 * Creates an account on the server from athlete and device DTOs. The returned athlete gets the
 * password from the request, becomes the current athlete through SessionUtils, and then the
 * session is invalidated.
 */
package com.prinonor.flow.network.requests;

import com.prinonor.flow.model.transferObjects.AthleteDto;
import com.prinonor.flow.model.transferObjects.DeviceDto;
import com.prinonor.flow.model.transferObjects.SignupRequestDto;
import com.prinonor.flow.model.transferObjects.SignupResponseDto;
import com.prinonor.flow.network.AthletesControllerApi;
import com.prinonor.flow.network.FlowSpiceRequest;
import com.prinonor.flow.utils.SessionUtils;

public class PostSignupRequest extends FlowSpiceRequest<SignupResponseDto, AthletesControllerApi> {


    private SignupRequestDto mDto;

    public PostSignupRequest(AthleteDto user, DeviceDto device) {

        super(SignupResponseDto.class, AthletesControllerApi.class);

        // The request body is built once here from the two arguments.
        mDto = new SignupRequestDto(user, device);

    }

    @Override
    public SignupResponseDto onRequest() throws Exception {
        return getService().signup(mDto);
    }

    @Override
    public SignupResponseDto onResponse(SignupResponseDto response) {

        // The password is copied from the athlete that was sent, so the stored athlete carries the
        // one used at signup.
        response.athlete.setPassword(mDto.athlete.getPassword());

        // The athlete is stored before invalidateSession runs; unlike login, signup calls both.
        SessionUtils.setAthlete(response.athlete);
        SessionUtils.invalidateSession();

        return response;
    }

    @Override
    public void onResponseFailure(int httpStatusCode) {
    }


}
