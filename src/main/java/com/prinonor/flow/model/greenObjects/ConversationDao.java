/*
 * Maps Conversation objects to the CONVERSATION table through greenDAO's AbstractDao. It also
 * hands each managed object its DaoSession so that the object can delete itself. bindValues writes
 * statement indices 1 to 9, and both readEntity methods read cursor columns offset to offset + 8,
 * in the same order as createTable and Properties. Dates are stored as epoch milliseconds and
 * Booleans as 1 or 0, and null fields become SQL NULL. The local ID is the key and is filled from
 * the insert's row id, while SERVER_ID is a separate unique column.
 */
package com.prinonor.flow.model.greenObjects;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "CONVERSATION".
 */
public class ConversationDao extends AbstractDao<Conversation, Long> {

    public static final String TABLENAME = "CONVERSATION";

    /**
     * Only the two-argument constructor sets this. With the other constructor it stays null, and
     * attached entities receive a null session, so their delete throws.
     */
    private DaoSession daoSession;

    @Override
    protected void bindValues(SQLiteStatement stmt, Conversation entity) {
        // The statement is cleared first so that skipped null fields do not keep values bound for
        // an earlier entity.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long server_id = entity.getServer_id();
        if (server_id != null) {
            stmt.bindLong(2, server_id);
        }

        String subject = entity.getSubject();
        if (subject != null) {
            stmt.bindString(3, subject);
        }

        Long athlete_id = entity.getAthlete_id();
        if (athlete_id != null) {
            stmt.bindLong(4, athlete_id);
        }

        java.util.Date last_message_at = entity.getLast_message_at();
        if (last_message_at != null) {
            stmt.bindLong(5, last_message_at.getTime());
        }

        java.util.Date created_at = entity.getCreated_at();
        if (created_at != null) {
            stmt.bindLong(6, created_at.getTime());
        }

        java.util.Date updated_at = entity.getUpdated_at();
        if (updated_at != null) {
            stmt.bindLong(7, updated_at.getTime());
        }

        // Booleans are bound as 1L or 0L. A null flag leaves the column NULL, which reads back as
        // null, not false.
        Boolean unread = entity.getUnread();
        if (unread != null) {
            stmt.bindLong(8, unread ? 1L : 0L);
        }

        Boolean deleted = entity.getDeleted();
        if (deleted != null) {
            stmt.bindLong(9, deleted ? 1L : 0L);
        }
    }

    /**
     * The base DAO calls this when it takes an entity into its context. After the base step runs,
     * the entity receives this DAO's session so that its own delete works.
     */
    @Override
    protected void attachEntity(Conversation entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Conversation readEntity(Cursor cursor, int offset) {
        // For example, a row whose UNREAD column holds 1 reads back as true and 0 as false. Any
        // other non-zero value also gives true, because the code only tests != 0.
        Conversation entity = new Conversation(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // server_id
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // subject
                cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // athlete_id
                cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)), // last_message_at
                cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)), // created_at
                cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)), // updated_at
                cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0, // unread
                cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0 // deleted
        );
        return entity;
    }

    /**
     * Refills an existing object in place, the id included. It leaves the object's session fields
     * untouched.
     */
    @Override
    public void readEntity(Cursor cursor, Conversation entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setServer_id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setSubject(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAthlete_id(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setLast_message_at(cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)));
        entity.setCreated_at(cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)));
        entity.setUpdated_at(cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)));
        entity.setUnread(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setDeleted(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
    }

    /**
     * ID is the INTEGER PRIMARY KEY, so the row id returned by the insert is the new ID. It is
     * copied back so the object can later be updated or deleted.
     */
    @Override
    protected Long updateKeyAfterInsert(Conversation entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * Returns the local id and never server_id, so lookups and deletes by key use the local row
     * number.
     */
    @Override
    public Long getKey(Conversation entity) {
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

    public ConversationDao(DaoConfig config) {
        super(config);
    }

    /**
     * Keeping the session here is what lets attachEntity pass it on to each entity.
     */
    public ConversationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // With SERVER_ID UNIQUE, inserting a second row with the same non-null server id fails,
        // while any number of rows may leave it NULL. No constraint ties ATHLETE_ID to the ATHLETE
        // table.
        db.execSQL("CREATE TABLE " + constraint + "\"CONVERSATION\" (" + //
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SERVER_ID\" INTEGER UNIQUE ," + // 1: server_id
                "\"SUBJECT\" TEXT," + // 2: subject
                "\"ATHLETE_ID\" INTEGER," + // 3: athlete_id
                "\"LAST_MESSAGE_AT\" INTEGER," + // 4: last_message_at
                "\"CREATED_AT\" INTEGER," + // 5: created_at
                "\"UPDATED_AT\" INTEGER," + // 6: updated_at
                "\"UNREAD\" INTEGER," + // 7: unread
                "\"DELETED\" INTEGER);"); // 8: deleted
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Removes the table and all its rows. With ifExists false, dropping a missing table
        // throws.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONVERSATION\"";
        db.execSQL(sql);
    }

    /**
     * Properties of entity Conversation.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals match the cursor offsets. Unread and Deleted are typed Boolean even though
         * their columns are INTEGER.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Server_id = new Property(1, Long.class, "server_id", false, "SERVER_ID");
        public final static Property Subject = new Property(2, String.class, "subject", false, "SUBJECT");
        public final static Property Athlete_id = new Property(3, Long.class, "athlete_id", false, "ATHLETE_ID");
        public final static Property Last_message_at = new Property(4, java.util.Date.class, "last_message_at", false, "LAST_MESSAGE_AT");
        public final static Property Created_at = new Property(5, java.util.Date.class, "created_at", false, "CREATED_AT");
        public final static Property Updated_at = new Property(6, java.util.Date.class, "updated_at", false, "UPDATED_AT");
        public final static Property Unread = new Property(7, Boolean.class, "unread", false, "UNREAD");
        public final static Property Deleted = new Property(8, Boolean.class, "deleted", false, "DELETED");
    }

}
