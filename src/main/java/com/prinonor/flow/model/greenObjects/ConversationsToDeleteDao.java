/*
 * Maps ConversationsToDelete entities to a one-column table whose only column, CONVERSATION_ID, is
 * also its primary key. The static methods create and drop the table. The overrides bind an entity
 * into a statement, read the key or entity back from a cursor at a given column offset, and copy
 * the row id SQLite assigns into an entity inserted without an id.
 */
package com.prinonor.flow.model.greenObjects;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "CONVERSATIONS_TO_DELETE".
 */
public class ConversationsToDeleteDao extends AbstractDao<ConversationsToDelete, Long> {

    public static final String TABLENAME = "CONVERSATIONS_TO_DELETE";

    /**
     * Properties of entity ConversationsToDelete.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Index 0 matches the single column position read at offset + 0 throughout, and the true
         * flag marks it as the primary key.
         */
        public final static Property Conversation_id = new Property(0, Long.class, "conversation_id", true, "CONVERSATION_ID");
    }


    public ConversationsToDeleteDao(DaoConfig config) {
        super(config);
    }

    public ConversationsToDeleteDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'CONVERSATIONS_TO_DELETE' (" +
                "'CONVERSATION_ID' INTEGER PRIMARY KEY );"); // 0: conversation_id
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CONVERSATIONS_TO_DELETE'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ConversationsToDelete entity) {
        // Clearing first leaves parameter 1 NULL for an entity with no id, rather than the
        // previous entity's value, so SQLite picks the key.
        stmt.clearBindings();

        Long conversation_id = entity.getConversation_id();
        if (conversation_id != null) {
            stmt.bindLong(1, conversation_id);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's first column sits in the cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public ConversationsToDelete readEntity(Cursor cursor, int offset) {
        ConversationsToDelete entity = new ConversationsToDelete(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0) // conversation_id
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, ConversationsToDelete entity, int offset) {
        entity.setConversation_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected Long updateKeyAfterInsert(ConversationsToDelete entity, long rowId) {
        // Because the column is INTEGER PRIMARY KEY, the row id is the stored key, so it can be
        // written straight back into the entity.
        entity.setConversation_id(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(ConversationsToDelete entity) {
        if (entity != null) {
            return entity.getConversation_id();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    protected boolean isEntityUpdateable() {
        // Lets the base DAO update existing rows of this entity type.
        return true;
    }

}
