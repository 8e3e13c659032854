/*
 * Maps Recipient2Conversation link rows to the three-column RECIPIENT2_CONVERSATION table for
 * greenDAO. bindValues writes the id and the two linked ids into a statement, readEntity and
 * readKey read them back, and updateKeyAfterInsert stores the generated id. No session is kept or
 * passed to entities, and no query by conversation or recipient is built here.
 */
package com.prinonor.flow.model.greenObjects;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "RECIPIENT2_CONVERSATION".
 */
public class Recipient2ConversationDao extends AbstractDao<Recipient2Conversation, Long> {

    public static final String TABLENAME = "RECIPIENT2_CONVERSATION";

    @Override
    protected void bindValues(SQLiteStatement stmt, Recipient2Conversation entity) {
        // Clearing removes values left by the previous entity; a null field then stays unbound and
        // is stored as NULL, and a NULL ID lets SQLite assign the key.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        // createTable puts no constraint on either link column, so the same conversation and
        // recipient pair can be stored more than once, and either id may be NULL.
        Long conversation_id = entity.getConversation_id();
        if (conversation_id != null) {
            stmt.bindLong(2, conversation_id);
        }

        Long recipient_id = entity.getRecipient_id();
        if (recipient_id != null) {
            stmt.bindLong(3, recipient_id);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the first column of this entity in the cursor, so with offset 6 the key is
        // read from column 6.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Recipient2Conversation readEntity(Cursor cursor, int offset) {
        // Arguments follow column order: id, then conversation_id, then recipient_id; swapping the
        // last two would still compile but would reverse the link.
        Recipient2Conversation entity = new Recipient2Conversation(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // conversation_id
                cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2) // recipient_id
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Recipient2Conversation entity, int offset) {
        // Refreshes an existing instance in place, overwriting all three fields, including with
        // null where a column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setConversation_id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setRecipient_id(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
    }

    @Override
    protected Long updateKeyAfterInsert(Recipient2Conversation entity, long rowId) {
        // rowId is the key SQLite assigned on insert; storing it lets later updates and deletes by
        // key find the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Recipient2Conversation entity) {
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

    public Recipient2ConversationDao(DaoConfig config) {
        super(config);
    }

    public Recipient2ConversationDao(DaoConfig config, DaoSession daoSession) {
        // The session goes only to the superclass; this class stores none, since the entity has no
        // relation to resolve.
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // With ifNotExists true an existing table is left as it is; AUTOINCREMENT stops ids of
        // deleted rows from being reused.
        db.execSQL("CREATE TABLE " + constraint + "\"RECIPIENT2_CONVERSATION\" (" + //
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CONVERSATION_ID\" INTEGER," + // 1: conversation_id
                "\"RECIPIENT_ID\" INTEGER);"); // 2: recipient_id
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // ifExists adds IF EXISTS, so dropping a missing table does nothing instead of raising an
        // error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RECIPIENT2_CONVERSATION\"";
        db.execSQL(sql);
    }

    /**
     * Properties of entity Recipient2Conversation.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 2 match the cursor offsets in readEntity, and ordinal plus one is the bind
         * index in bindValues.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Conversation_id = new Property(1, Long.class, "conversation_id", false, "CONVERSATION_ID");
        public final static Property Recipient_id = new Property(2, Long.class, "recipient_id", false, "RECIPIENT_ID");
    }

}
