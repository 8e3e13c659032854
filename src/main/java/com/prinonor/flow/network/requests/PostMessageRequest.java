/*
 * Sends a locally created message to the server once and records the server's id on the local row.
 * The constructor wraps the message, and onRequest returns at once if the wrapper is already
 * marked sent. Otherwise it finds the message's conversation locally and posts a copy whose
 * conversation id is that conversation's server id, then marks the wrapper sent. onResponse copies
 * the server id back onto the original local message and updates its row.
 */
package com.prinonor.flow.network.requests;

import com.prinonor.flow.model.greenObjects.Conversation;
import com.prinonor.flow.model.greenObjects.ConversationDao;
import com.prinonor.flow.model.greenObjects.Message;
import com.prinonor.flow.model.greenObjects.MessageDao;
import com.prinonor.flow.model.transferObjects.MessagePostRequestDto;
import com.prinonor.flow.network.AthletesMessagesControllerApi;
import com.prinonor.flow.network.FlowSpiceRequest;

public class PostMessageRequest extends FlowSpiceRequest<MessagePostRequestDto, AthletesMessagesControllerApi> {

    private MessagePostRequestDto mDto;

    public PostMessageRequest(Message message) {
        super(MessagePostRequestDto.class, AthletesMessagesControllerApi.class);

        mDto = new MessagePostRequestDto(message);

    }

    @Override
    public MessagePostRequestDto onRequest() throws Exception {
        // On a repeat run the stored DTO is returned without a network call; onResponse then
        // writes back the server id it already holds.
        if (mDto.isSent)
            return mDto;

        // The conversation is found by the message's local conversation id; unique() yields that
        // single row, or null if none matches.
        Conversation conversation = getDaoSession().getConversationDao().queryBuilder().where(ConversationDao.Properties.Id.eq(mDto.message.getConversation_id())).limit(1).unique();

        // The copy keeps every field of the message except the conversation id, which becomes the
        // conversation's server id so the server receives its own id rather than the local one.
        MessagePostRequestDto messagePostRequestDto = new MessagePostRequestDto(
                new Message(mDto.message.getId(), mDto.message.getServer_id(), mDto.message.getBody(), conversation.getServer_id(), mDto.message.getSender_id(), mDto.message.getCreated_at())
        );

        // A failure is thrown on, so the message stays unsent
        MessagePostRequestDto resp = getService().createMessage(getAthleteId(), messagePostRequestDto);

        // Because the flag is set only after createMessage returns, a rerun of this same object
        // skips the network call.
        mDto.isSent = true;

        return resp;

    }

    @Override
    public MessagePostRequestDto onResponse(MessagePostRequestDto response) {
        MessageDao messageDao = getDaoSession().getMessageDao();

        // mDto.message is the original local entity, so update writes the server id onto its
        // existing row.
        mDto.message.setServer_id(response.message.getServer_id());
        messageDao.update(mDto.message);

        return response;
    }

    @Override
    public void onResponseFailure(int httpStatusCode) {
    }

}
