package com.prinonor.flow.network;

import com.prinonor.flow.model.transferObjects.DeviceDto;

import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Path;

/**
 * The API for athletes devices (push)
 */
public interface AthletesDevicesControllerApi {

    /**
     * Post a device
     * @param currentUserId Required
     * @param deviceRequest Required
     */
    @POST("/athletes/{athlete_id}/devices")
    Response updateDevice(@Path("athlete_id") long currentUserId, @Body DeviceDto deviceRequest);
}
