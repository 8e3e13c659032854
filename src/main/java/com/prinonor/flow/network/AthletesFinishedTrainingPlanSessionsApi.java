/*
 * Retrofit GET endpoints for an athlete's finished training plan sessions, either as a filtered
 * page or as one session by id.
 */
package com.prinonor.flow.network;

import com.prinonor.flow.model.transferObjects.TPSessionDto;

import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Path;
import retrofit.http.Query;

public interface AthletesFinishedTrainingPlanSessionsApi {

    /**
     * page and per_page are Integer, so passing null leaves that query parameter out of the URL
     * entirely.
     */
    @GET("/athletes/{athlete_id}/finished_training_plan_sessions")
    TPSessionDto[] getFinishedTrainingPlanSessions(
            @Path("athlete_id") long currentUserId,
            @Query("state") String state,
            @Query("page") Integer pageId,
            @Query("per_page") Integer pageSize,
            @Header("If-Modified-Since") String ifModifiedSince);

    /**
     * With If-Modified-Since set, the server can answer 304, which Retrofit reports to the caller
     * as an error.
     */
    @GET("/athletes/{athlete_id}/finished_training_plan_sessions/{session_id}")
    TPSessionDto getFinishedTrainingPlanSession(@Path("athlete_id") long currentUserId,
                                                @Path("session_id") long session_id,
                                                @Header("If-Modified-Since") String ifModifiedSince);
}
