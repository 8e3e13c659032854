/*
 * Holds one ConversationDto in a public conversation field for a request body.
 */
package com.prinonor.flow.model.transferObjects;

public class ConversationPostRequestDto {
    public ConversationDto conversation;

    public ConversationPostRequestDto(ConversationDto conversation) {
        this.conversation = conversation;
    }
}
