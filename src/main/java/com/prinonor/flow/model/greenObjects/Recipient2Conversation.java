/*
 * Holds one row of a link table that pairs a conversation id with a recipient id, so one
 * conversation can list many recipients. Only the two ids are stored; nothing here loads the
 * linked objects.
 */
package com.prinonor.flow.model.greenObjects;

/**
 * Entity mapped to table "RECIPIENT2_CONVERSATION".
 */
public class Recipient2Conversation {

    private Long id;
    private Long conversation_id;
    private Long recipient_id;

    public Recipient2Conversation() {
    }

    public Recipient2Conversation(Long id) {
        this.id = id;
    }

    public Recipient2Conversation(Long id, Long conversation_id, Long recipient_id) {
        this.id = id;
        this.conversation_id = conversation_id;
        this.recipient_id = recipient_id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getConversation_id() {
        return conversation_id;
    }

    public void setConversation_id(Long conversation_id) {
        this.conversation_id = conversation_id;
    }

    public Long getRecipient_id() {
        return recipient_id;
    }

    public void setRecipient_id(Long recipient_id) {
        this.recipient_id = recipient_id;
    }

}
