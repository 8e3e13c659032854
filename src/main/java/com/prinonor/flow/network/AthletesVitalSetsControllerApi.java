/*
 * Retrofit endpoints to list an athlete's vital sets conditionally via If-Modified-Since and to
 * post new ones.
 */
package com.prinonor.flow.network;

import com.prinonor.flow.model.transferObjects.VitalSetDto;
import com.prinonor.flow.model.transferObjects.VitalSetPostRequestDto;
import com.prinonor.flow.model.transferObjects.VitalSetPostResponseDto;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.Path;

public interface AthletesVitalSetsControllerApi {


    @GET("/athletes/{athlete_id}/vital_sets")
    VitalSetDto[] getVitalSets(@Path("athlete_id") long currentUserId, @Header("If-Modified-Since") String ifModifiedSince);

    /**
     * The post uses separate request and response DTO types.
     */
    @POST("/athletes/{athlete_id}/vital_sets")
    VitalSetPostResponseDto postVitalSets(@Path("athlete_id") long currentUserId, @Body VitalSetPostRequestDto vitalSetPost);
}
