/*
 * Retrofit GET for an athlete's vital parameters, sent with If-Modified-Since so the server can
 * reply 304 Not Modified.
 */
package com.prinonor.flow.network;

import com.prinonor.flow.model.transferObjects.VitalParameterDto;

import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Path;

public interface AthletesVitalParametersControllerApi {

    @GET("/athletes/{athlete_id}/vital_parameters")
    VitalParameterDto[] getVitalParameters(@Path("athlete_id") long currentUserId, @Header("If-Modified-Since") String ifModifiedSince);
}
