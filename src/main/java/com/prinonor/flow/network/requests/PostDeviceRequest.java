/*
 * Sends a device description for the athlete to the server and returns the raw Retrofit response;
 * this request stores nothing locally.
 */
package com.prinonor.flow.network.requests;

import com.prinonor.flow.model.transferObjects.DeviceDto;
import com.prinonor.flow.network.AthletesDevicesControllerApi;
import com.prinonor.flow.network.FlowSpiceRequest;

import retrofit.client.Response;

public class PostDeviceRequest extends FlowSpiceRequest<Response, AthletesDevicesControllerApi> {


    private DeviceDto mDto;

    public PostDeviceRequest(DeviceDto deviceDto) {
        super(Response.class, AthletesDevicesControllerApi.class);
        mDto = deviceDto;
    }

    @Override
    public Response onRequest() throws Exception {
        // The DTO given to the constructor is sent unchanged on each run.
        return getService().updateDevice(getAthleteId(), mDto);
    }

    @Override
    public void onResponseFailure(int httpStatusCode) {
    }

}
