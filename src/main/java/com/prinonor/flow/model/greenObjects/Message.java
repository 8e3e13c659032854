/*
 * Holds one chat message row and also serves as a Gson model. The transient local id is skipped
 * during JSON conversion, while server_id is read from and written to the JSON field named id.
 * MessageDao stores created_at as epoch milliseconds and keeps a UNIQUE constraint on server_id.
 */
package com.prinonor.flow.model.greenObjects;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * Entity mapped to table "MESSAGE".
 */
public class Message {

    /**
     * The local key stays out of JSON, so the server's "id" lands in server_id.
     */
    private transient Long id;
    /**
     * The MESSAGE table marks this column UNIQUE, so two stored messages cannot share the same
     * non-null value.
     */
    @SerializedName("id")
    private Long server_id;
    private String body;
    private Long conversation_id;
    private Long sender_id;
    /**
     * Stored in the database as the millisecond value from getTime and rebuilt with new Date on
     * read.
     */
    private Date created_at;

    public Message() {
    }

    public Message(Long id) {
        this.id = id;
    }

    /**
     * Full constructor used by MessageDao.readEntity, with its arguments in table column order.
     */
    public Message(Long id, Long server_id, String body, Long conversation_id, Long sender_id, Date created_at) {
        this.id = id;
        this.server_id = server_id;
        this.body = body;
        this.conversation_id = conversation_id;
        this.sender_id = sender_id;
        this.created_at = created_at;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getServer_id() {
        return server_id;
    }

    public void setServer_id(Long server_id) {
        this.server_id = server_id;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public Long getConversation_id() {
        return conversation_id;
    }

    public void setConversation_id(Long conversation_id) {
        this.conversation_id = conversation_id;
    }

    public Long getSender_id() {
        return sender_id;
    }

    public void setSender_id(Long sender_id) {
        this.sender_id = sender_id;
    }

    public Date getCreated_at() {
        return created_at;
    }

    public void setCreated_at(Date created_at) {
        this.created_at = created_at;
    }

}
