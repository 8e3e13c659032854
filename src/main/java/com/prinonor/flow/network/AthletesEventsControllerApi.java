package com.prinonor.flow.network;

import com.prinonor.flow.model.greenObjects.Event;
import com.prinonor.flow.model.transferObjects.EventDto;

import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * The API for athletes sessions & activities
 */
public interface AthletesEventsControllerApi {

    /**
     * Returns upcoming events
     */
    @GET("/athletes/{athlete_id}/events/upcoming")
    Event[] getUpcomingEvents(@Path("athlete_id") long currentUserId, @Header("If-Modified-Since") String ifModifiedSince);

    /**
     * Returns events
     */
    @GET("/athletes/{athlete_id}/events")
    EventDto[] getEvents(@Path("athlete_id") long currentUserId, @Query("page_from") String startDate, @Query("page_to") String endDate, @Query("shallow") boolean shallow, @Query("filter[type]") String filterType, @Query("filter[state]") String filterState);

    /**
     * Returns details of an event
     *
     * @param direction sent as the "type" query parameter
     */
    @GET("/athletes/{athlete_id}/events/{event_id}")
    EventDto getEvent(@Path("athlete_id") long currentUserId, @Path("event_id") long event_id, @Header("If-Modified-Since") String ifModifiedSince, @Query("type") String direction);

}
