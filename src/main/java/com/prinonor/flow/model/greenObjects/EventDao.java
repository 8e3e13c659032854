/*
 * Stores Event objects in the 13-column EVENT table for greenDAO's AbstractDao. On insert or
 * update, bindValues writes each field into a reused statement and skips nulls so they become SQL
 * NULL. On load, readEntity builds a new Event or refreshes an existing one from a cursor row
 * starting at an offset, and updateKeyAfterInsert copies the generated row id back. start, end and
 * synced_at travel as epoch milliseconds and all_day as 1 or 0. tp_session_server_id is the only
 * column that is never null: it is a primitive long, always bound, declared NOT NULL and read
 * without a null check.
 */
package com.prinonor.flow.model.greenObjects;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "EVENT".
 */
public class EventDao extends AbstractDao<Event, Long> {

    public static final String TABLENAME = "EVENT";

    @Override
    protected void bindValues(SQLiteStatement stmt, Event entity) {
        // Without this, fields skipped below as null would keep the values of the previous event
        // bound to this statement.
        stmt.clearBindings();

        // A null id leaves index 1 unbound, so SQLite assigns the row id. server_id is a separate
        // nullable column and is not part of the key.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long server_id = entity.getServer_id();
        if (server_id != null) {
            stmt.bindLong(2, server_id);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(4, description);
        }

        // Stored as getTime() milliseconds. A Date 1000 ms after the epoch is stored as 1000 and
        // read back as new Date(1000).
        java.util.Date start = entity.getStart();
        if (start != null) {
            stmt.bindLong(5, start.getTime());
        }

        java.util.Date end = entity.getEnd();
        if (end != null) {
            stmt.bindLong(6, end.getTime());
        }

        Long athlete_id = entity.getAthlete_id();
        if (athlete_id != null) {
            stmt.bindLong(7, athlete_id);
        }

        // Stored as 1 for true and 0 for false, while null leaves the column NULL.
        Boolean all_day = entity.getAll_day();
        if (all_day != null) {
            stmt.bindLong(8, all_day ? 1L : 0L);
        }

        String event_type = entity.getEvent_type();
        if (event_type != null) {
            stmt.bindString(9, event_type);
        }
        // There is no null check: the value is a primitive long and is always bound, which keeps
        // the insert valid against the NOT NULL column.
        stmt.bindLong(10, entity.getTp_session_server_id());

        // Nullable and distinct from tp_session_server_id; the two are bound and read
        // independently.
        Long tp_session_id = entity.getTp_session_id();
        if (tp_session_id != null) {
            stmt.bindLong(11, tp_session_id);
        }

        java.util.Date synced_at = entity.getSynced_at();
        if (synced_at != null) {
            stmt.bindLong(12, synced_at.getTime());
        }

        String state = entity.getState();
        if (state != null) {
            stmt.bindString(13, state);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the first column of this table's slice, which starts at offset.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Event readEntity(Cursor cursor, int offset) {
        // Offsets follow the column order 0 to 12. SQL NULL becomes null for every column except
        // 9, which is read directly.
        Event entity = new Event(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // server_id
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // description
                cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)), // start
                cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)), // end
                cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // athlete_id
                cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0, // all_day
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // event_type
                cursor.getLong(offset + 9), // tp_session_server_id
                cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // tp_session_id
                cursor.isNull(offset + 11) ? null : new java.util.Date(cursor.getLong(offset + 11)), // synced_at
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12) // state
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Event entity, int offset) {
        // Refreshes an existing object in place; the mapping must stay identical to the
        // constructor version above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setServer_id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDescription(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setStart(cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)));
        entity.setEnd(cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)));
        entity.setAthlete_id(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setAll_day(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setEvent_type(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        // Read without isNull because the schema forbids NULL here and the field is a primitive
        // long, as shown in Properties.
        entity.setTp_session_server_id(cursor.getLong(offset + 9));
        entity.setTp_session_id(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setSynced_at(cursor.isNull(offset + 11) ? null : new java.util.Date(cursor.getLong(offset + 11)));
        entity.setState(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
    }

    @Override
    protected Long updateKeyAfterInsert(Event entity, long rowId) {
        // After the insert, the caller's Event carries the row id SQLite chose.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Event entity) {
        // Returns null for a null entity or for an Event that has not been inserted yet.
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

    public EventDao(DaoConfig config) {
        super(config);
    }

    /**
     * The session goes only to the base class. With no attachEntity override, loaded events are
     * not given it.
     */
    public EventDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, creating the table again on an existing database does nothing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Every identifier is double-quoted, which lets keyword-like names such as END be used as
        // column names.
        db.execSQL("CREATE TABLE " + constraint + "\"EVENT\" (" + //
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SERVER_ID\" INTEGER," + // 1: server_id
                "\"TITLE\" TEXT," + // 2: title
                "\"DESCRIPTION\" TEXT," + // 3: description
                "\"START\" INTEGER," + // 4: start
                "\"END\" INTEGER," + // 5: end
                "\"ATHLETE_ID\" INTEGER," + // 6: athlete_id
                "\"ALL_DAY\" INTEGER," + // 7: all_day
                "\"EVENT_TYPE\" TEXT," + // 8: event_type
                "\"TP_SESSION_SERVER_ID\" INTEGER NOT NULL ," + // 9: tp_session_server_id
                "\"TP_SESSION_ID\" INTEGER," + // 10: tp_session_id
                "\"SYNCED_AT\" INTEGER," + // 11: synced_at
                "\"STATE\" TEXT);"); // 12: state
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Removes the table and all stored events.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EVENT\"";
        db.execSQL(sql);
    }

    /**
     * Properties of entity Event.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 12 must equal the cursor offsets and the bind indexes minus one.
         * Tp_session_server_id uses long.class because its field is a non-null primitive.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Server_id = new Property(1, Long.class, "server_id", false, "SERVER_ID");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property Description = new Property(3, String.class, "description", false, "DESCRIPTION");
        public final static Property Start = new Property(4, java.util.Date.class, "start", false, "START");
        public final static Property End = new Property(5, java.util.Date.class, "end", false, "END");
        public final static Property Athlete_id = new Property(6, Long.class, "athlete_id", false, "ATHLETE_ID");
        public final static Property All_day = new Property(7, Boolean.class, "all_day", false, "ALL_DAY");
        public final static Property Event_type = new Property(8, String.class, "event_type", false, "EVENT_TYPE");
        public final static Property Tp_session_server_id = new Property(9, long.class, "tp_session_server_id", false, "TP_SESSION_SERVER_ID");
        public final static Property Tp_session_id = new Property(10, Long.class, "tp_session_id", false, "TP_SESSION_ID");
        public final static Property Synced_at = new Property(11, java.util.Date.class, "synced_at", false, "SYNCED_AT");
        public final static Property State = new Property(12, String.class, "state", false, "STATE");
    }

}
