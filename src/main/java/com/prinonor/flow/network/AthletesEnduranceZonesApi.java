package com.prinonor.flow.network;

import com.prinonor.flow.model.transferObjects.EnduranceZonesSetResponseDto;

import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Path;

/**
 * The API for athletes endurance zones
 */
public interface AthletesEnduranceZonesApi {

    /**
     * Returns the endurance zones
     */
    @GET("/athletes/{athlete_id}/endurance_zones")
    EnduranceZonesSetResponseDto getEnduranceZones(@Path("athlete_id") long currentUserId, @Header("If-Modified-Since") String ifModifiedSince);


}
