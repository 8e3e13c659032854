/*
 * Retrofit endpoints for paging through an athlete's library sessions and assigning one of them to
 * a start time.
 */
package com.prinonor.flow.network;

import com.prinonor.flow.model.transferObjects.EventDto;
import com.prinonor.flow.model.transferObjects.LibrarySessionDto;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

public interface AthletesLibrarySessionsApi {

	@GET("/athletes/{athlete_id}/library_sessions")
	LibrarySessionDto[] getLibrarySessions(@Path("athlete_id") long currentUserId, @Query("page") int page, @Query("per_page") int perPage, @Header("If-Modified-Since") String ifModifiedSince);

    /**
     * starts_at and all_day travel as query parameters while a String is still passed as the POST
     * body; the reply is read as an EventDto.
     */
    @POST("/athletes/{athlete_id}/library_sessions/{library_session_id}/assign")
    EventDto assignLibrarySession(@Path("athlete_id") long currentUserId, @Path("library_session_id") long sessionId, @Query("starts_at") String startsAt, @Query("all_day") boolean allDay, @Body String empty);
}
