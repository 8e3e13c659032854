/*
 * Carries a single conversation id, which ConversationsToDeleteDao uses as the row key; the id
 * stays null until set or until the DAO writes back an assigned one.
 */
package com.prinonor.flow.model.greenObjects;

/**
 * Entity mapped to table "CONVERSATIONS_TO_DELETE".
 */
public class ConversationsToDelete {

    private Long conversation_id;

    public ConversationsToDelete() {
    }

    public ConversationsToDelete(Long conversation_id) {
        this.conversation_id = conversation_id;
    }

    public Long getConversation_id() {
        return conversation_id;
    }

    public void setConversation_id(Long conversation_id) {
        this.conversation_id = conversation_id;
    }

}
