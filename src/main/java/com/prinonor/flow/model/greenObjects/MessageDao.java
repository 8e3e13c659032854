/*
 * Maps Message objects to the six-column MESSAGE table for greenDAO. bindValues writes an entity
 * into a statement and turns created_at into milliseconds. The readEntity methods rebuild or
 * refresh an entity from a cursor, and updateKeyAfterInsert stores the generated local id.
 * SERVER_ID carries a UNIQUE constraint, so each server id can appear in only one row. No session
 * is given to entities, because attachEntity is not overridden.
 */
package com.prinonor.flow.model.greenObjects;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "MESSAGE".
 */
public class MessageDao extends AbstractDao<Message, Long> {

    public static final String TABLENAME = "MESSAGE";

    @Override
    protected void bindValues(SQLiteStatement stmt, Message entity) {
        // Clearing removes values left by the previous entity; every null field below then stays
        // unbound and is stored as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        // Because SERVER_ID is UNIQUE, inserting a second row with the same value fails with a
        // constraint error, while any number of rows may hold NULL here.
        Long server_id = entity.getServer_id();
        if (server_id != null) {
            stmt.bindLong(2, server_id);
        }

        String body = entity.getBody();
        if (body != null) {
            stmt.bindString(3, body);
        }

        Long conversation_id = entity.getConversation_id();
        if (conversation_id != null) {
            stmt.bindLong(4, conversation_id);
        }

        Long sender_id = entity.getSender_id();
        if (sender_id != null) {
            stmt.bindLong(5, sender_id);
        }

        // A date is stored as milliseconds since the epoch: a Date whose getTime() is 1500 is
        // written as 1500 and read back as new Date(1500).
        java.util.Date created_at = entity.getCreated_at();
        if (created_at != null) {
            stmt.bindLong(6, created_at.getTime());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start, so with offset 3 the key is read from
        // column 3.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Message readEntity(Cursor cursor, int offset) {
        // Arguments follow column order 0 to 5; the last column turns a stored millisecond count
        // back into a Date, and a NULL column gives null.
        Message entity = new Message(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // server_id
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // body
                cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // conversation_id
                cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // sender_id
                cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)) // created_at
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Message entity, int offset) {
        // Refreshes an existing instance in place, overwriting every field, including with null
        // where a column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setServer_id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setBody(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setConversation_id(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setSender_id(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setCreated_at(cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)));
    }

    @Override
    protected Long updateKeyAfterInsert(Message entity, long rowId) {
        // Only the local id is set here; server_id keeps whatever value the entity had before
        // insert.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Message entity) {
        // A null entity and an entity that was never inserted both give a null key.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    public MessageDao(DaoConfig config) {
        super(config);
    }

    public MessageDao(DaoConfig config, DaoSession daoSession) {
        // The session goes only to the superclass; Message has no relations, so no session is
        // stored or passed to entities.
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // SERVER_ID is declared UNIQUE, while ID is the local AUTOINCREMENT key; with ifNotExists
        // true an existing table is left as it is.
        db.execSQL("CREATE TABLE " + constraint + "\"MESSAGE\" (" + //
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SERVER_ID\" INTEGER UNIQUE ," + // 1: server_id
                "\"BODY\" TEXT," + // 2: body
                "\"CONVERSATION_ID\" INTEGER," + // 3: conversation_id
                "\"SENDER_ID\" INTEGER," + // 4: sender_id
                "\"CREATED_AT\" INTEGER);"); // 5: created_at
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // ifExists adds IF EXISTS, so dropping a missing table does nothing instead of raising an
        // error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MESSAGE\"";
        db.execSQL(sql);
    }

    /**
     * Properties of entity Message.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Server_id = new Property(1, Long.class, "server_id", false, "SERVER_ID");
        public final static Property Body = new Property(2, String.class, "body", false, "BODY");
        public final static Property Conversation_id = new Property(3, Long.class, "conversation_id", false, "CONVERSATION_ID");
        public final static Property Sender_id = new Property(4, Long.class, "sender_id", false, "SENDER_ID");
        /**
         * Declared as Date while the column holds an INTEGER millisecond value.
         */
        public final static Property Created_at = new Property(5, java.util.Date.class, "created_at", false, "CREATED_AT");
    }

}
