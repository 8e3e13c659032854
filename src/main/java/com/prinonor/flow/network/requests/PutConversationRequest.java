/*
 * Tells the backend that one conversation has been read by the current athlete. The conversation
 * is identified by its server id and sent with an empty JSON object as body. No response handling
 * is added here, and failures are ignored.
 */
package com.prinonor.flow.network.requests;

import com.prinonor.flow.model.greenObjects.Conversation;
import com.prinonor.flow.network.AthletesConversationControllerApi;
import com.prinonor.flow.network.FlowSpiceRequest;

import retrofit.client.Response;

/**
 * Marks a conversation as read on the server.
 */
public class PutConversationRequest extends FlowSpiceRequest<Response, AthletesConversationControllerApi> {

    private Conversation mConversation;

    public PutConversationRequest(Conversation conversation) {
        super(Response.class, AthletesConversationControllerApi.class);
        this.mConversation = conversation;
    }

    @Override
    public Response onRequest() throws Exception {
        String emptyStringObject = "{}";
        return this.getService().markAsRead(this.getAthleteId(), this.mConversation.getServer_id(), emptyStringObject);
    }

    @Override
    public void onResponseFailure(int httpStatusCode) {
    }
}
