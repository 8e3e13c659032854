/*
 * Holds one conversation both as a local database row and as an object read from JSON with Gson.
 * The local key and the two session fields are transient, so Gson neither fills nor writes them.
 * ConversationDao attaches each object it manages by calling __setDaoSession, and after that
 * delete removes the row through that DAO. An object created only with new stays detached until
 * that call. The Boolean fields may be null, which is stored as NULL rather than false.
 */
package com.prinonor.flow.model.greenObjects;

import com.google.gson.annotations.SerializedName;

import de.greenrobot.dao.DaoException;

import java.util.Date;

/**
 * Entity mapped to table "CONVERSATION".
 */
public class Conversation {

    /**
     * The local key stays out of JSON, so the server's "id" lands in server_id.
     */
    private transient Long id;
    @SerializedName("id")
    private Long server_id;
    private String subject;
    private Long athlete_id;
    private Date last_message_at;
    private Date created_at;
    private Date updated_at;
    private Boolean unread;
    private Boolean deleted;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient ConversationDao myDao;

    public Conversation() {
    }

    public Conversation(Long id) {
        this.id = id;
    }

    /**
     * The argument order follows the table's column order, and ConversationDao.readEntity calls it
     * in that order.
     */
    public Conversation(Long id, Long server_id, String subject, Long athlete_id, Date last_message_at, Date created_at, Date updated_at, Boolean unread, Boolean deleted) {
        this.id = id;
        this.server_id = server_id;
        this.subject = subject;
        this.athlete_id = athlete_id;
        this.last_message_at = last_message_at;
        this.created_at = created_at;
        this.updated_at = updated_at;
        this.unread = unread;
        this.deleted = deleted;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // A null session detaches the object: myDao becomes null, and delete then throws.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getConversationDao() : null;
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

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public Long getAthlete_id() {
        return athlete_id;
    }

    public void setAthlete_id(Long athlete_id) {
        this.athlete_id = athlete_id;
    }

    public Date getLast_message_at() {
        return last_message_at;
    }

    public void setLast_message_at(Date last_message_at) {
        this.last_message_at = last_message_at;
    }

    public Date getCreated_at() {
        return created_at;
    }

    public void setCreated_at(Date created_at) {
        this.created_at = created_at;
    }

    public Date getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(Date updated_at) {
        this.updated_at = updated_at;
    }

    public Boolean getUnread() {
        return unread;
    }

    public void setUnread(Boolean unread) {
        this.unread = unread;
    }

    public Boolean getDeleted() {
        return deleted;
    }

    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

    /**
     * Convenient call for {@link de.greenrobot.dao.AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        // Throws a DaoException at once for an object that was never attached, such as one only
        // parsed from JSON.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // Deletes by the key that ConversationDao.getKey returns, which is the local id, not
        // server_id.
        myDao.delete(this);
    }

}
