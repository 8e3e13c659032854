/*
 * Creates a conversation on the server from a local conversation, its recipients and messages. The
 * post DTO is built once in the constructor, and onRequest sends it on every run. onResponse gives
 * the server's reply the local conversation's id and stores it, so the reply lands on the already
 * stored local row instead of adding a second one.
 */
package com.prinonor.flow.network.requests;

import com.prinonor.flow.model.greenObjects.Conversation;
import com.prinonor.flow.model.greenObjects.Message;
import com.prinonor.flow.model.greenObjects.Recipient;
import com.prinonor.flow.model.transferObjects.ConversationDto;
import com.prinonor.flow.model.transferObjects.ConversationPostRequestDto;
import com.prinonor.flow.network.AthletesConversationControllerApi;
import com.prinonor.flow.network.FlowSpiceRequest;

import java.util.List;

public class PostConversationRequest extends FlowSpiceRequest<ConversationDto, AthletesConversationControllerApi> {


    private ConversationPostRequestDto mDto;

    public PostConversationRequest(Conversation conversation, List<Recipient> recipients, List<Message> messages) {

        super(ConversationDto.class, AthletesConversationControllerApi.class);

        // The conversation DTO is assembled from the three arguments only here.
        ConversationDto conversationDto = new ConversationDto(conversation, recipients, messages);
        mDto = new ConversationPostRequestDto(conversationDto);

    }

    @Override
    public ConversationDto onRequest() throws Exception {
        return getService().createConversation(getAthleteId(), mDto);
    }

    @Override
    public ConversationDto onResponse(ConversationDto response) {

        //set preAddedConversation id.
        response.setId(mDto.conversation.getId());
        // Because the id now matches the local row, insertOrReplace overwrites that row with the
        // server's data.
        response.insertOrReplace();

        return response;
    }

    @Override
    public void onResponseFailure(int httpStatusCode) {
    }

}
