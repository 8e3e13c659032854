package com.prinonor.flow.network;

import com.prinonor.flow.model.transferObjects.MessagePostRequestDto;

import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Path;

/**
 * The API for athletes messages
 */
public interface AthletesMessagesControllerApi {

    /**
     * Create messages
     * @param currentUserId CurrentUserId
     * @param message MessageData
     * @return the created message
     */
    @POST("/athletes/{athlete_id}/messages")
    MessagePostRequestDto createMessage(@Path("athlete_id") long currentUserId,   @Body MessagePostRequestDto message);

}
