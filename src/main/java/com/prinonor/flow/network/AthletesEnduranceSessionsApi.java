package com.prinonor.flow.network;

import com.prinonor.flow.model.transferObjects.TPSessionDto;

import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * The API for athletes endurance sessions
 */
public interface AthletesEnduranceSessionsApi {

    /**
     * Returns a page of endurance sessions
     *
     * @return @code TPSessionDto
     */
    @GET("/athletes/{athlete_id}/endurance_sessions")
    TPSessionDto[] getEnduranceSessions(
            @Path("athlete_id") long currentUserId,
            @Query("page") int page,
            @Query("per_page") long perPage,
            @Header("If-Modified-Since") String ifModifiedSince);

    /**
     * Returns details of an endurance session
     *
     * @param currentUserId Required
     * @param session_id    Required
     * @return @code TPSessionDto
     */
    @GET("/athletes/{athlete_id}/endurance_sessions/{session_id}")
    TPSessionDto getEnduranceSession(@Path("athlete_id") long currentUserId,
                                     @Path("session_id") long session_id,
                                     @Header("If-Modified-Since") String ifModifiedSince);

}
