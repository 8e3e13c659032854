/*
 * Retrofit declarations for an athlete's conversations: listing them conditionally via
 * If-Modified-Since, creating, deleting and marking one as read. Each path starts with the athlete
 * id. The methods return values directly, so each call blocks until the response is converted.
 */
package com.prinonor.flow.network;

import com.prinonor.flow.model.transferObjects.ConversationDto;
import com.prinonor.flow.model.transferObjects.ConversationPostRequestDto;

import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;

/**
 * The API for athletes conversations
 */
public interface AthletesConversationControllerApi {


    /**
     * Get all conversations
     * @return a list of all conversations
     */
    @GET("/athletes/{athlete_id}/conversations")
    ConversationDto[] getConversations(@Path("athlete_id") long currentUserId, @Header("If-Modified-Since") String ifModifiedSince);

    /**
     * The Void return type means the response body is not read.
     */
    @DELETE("/athletes/{athlete_id}/conversations/{conversation_id}")
    Void deleteConversation(@Path("athlete_id") long currentUserId, @Path("conversation_id") long conversationId);

    @POST("/athletes/{athlete_id}/conversations")
    ConversationDto createConversation(@Path("athlete_id") long currentUserId, @Body ConversationPostRequestDto conversationRequest);

    /**
     * Returns the raw Response, so the caller reads the status itself; the String body is
     * converted by the adapter's converter.
     */
    @PUT("/athletes/{athlete_id}/conversations/{conversation_id}")
    Response markAsRead(@Path("athlete_id") long currentUserId, @Path("conversation_id") long conversationId, @Body String conversationRequest);
}
