/*
 * Maps Recording entities to the RECORDING table through greenDAO's AbstractDao. Each entity the
 * DAO attaches also receives the DaoSession it was built with. bindValues, both readEntity forms,
 * createTable and Properties share one order of nine columns. synced_at is the one field that
 * changes form on the way: it is stored as a millisecond INTEGER and rebuilt as a java.util.Date.
 * Inserted entities receive their SQLite row id through updateKeyAfterInsert.
 */
package com.prinonor.flow.model.greenObjects;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "RECORDING".
 */
public class RecordingDao extends AbstractDao<Recording, Long> {

    public static final String TABLENAME = "RECORDING";

    /**
     * Set only by the two-argument constructor. With the one-argument constructor it stays null,
     * and attachEntity then hands null to each entity.
     */
    private DaoSession daoSession;

    @Override
    protected void bindValues(SQLiteStatement stmt, Recording entity) {
        // Clears all nine parameters, so any field skipped below binds NULL rather than a value
        // left from an earlier entity on a reused statement.
        stmt.clearBindings();

        Long id = entity.getId();
        // Leaving a null id unbound lets SQLite choose the row id, which updateKeyAfterInsert then
        // copies back.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long server_id = entity.getServer_id();
        // SERVER_ID is UNIQUE, so reusing a server id held by another row makes the statement
        // fail, while any number of rows may keep it NULL.
        if (server_id != null) {
            stmt.bindLong(2, server_id);
        }

        Long recordable_id = entity.getRecordable_id();
        if (recordable_id != null) {
            stmt.bindLong(3, recordable_id);
        }

        String holder_type = entity.getHolder_type();
        if (holder_type != null) {
            stmt.bindString(4, holder_type);
        }

        Long recordable_server_id = entity.getRecordable_server_id();
        if (recordable_server_id != null) {
            stmt.bindLong(5, recordable_server_id);
        }

        String recording_type = entity.getRecording_type();
        if (recording_type != null) {
            stmt.bindString(6, recording_type);
        }

        String recordable_type = entity.getRecordable_type();
        if (recordable_type != null) {
            stmt.bindString(7, recordable_type);
        }

        String parameters_json = entity.getParameters_json();
        if (parameters_json != null) {
            stmt.bindString(8, parameters_json);
        }

        java.util.Date synced_at = entity.getSynced_at();
        if (synced_at != null) {
            // Dates are stored as epoch milliseconds, so a Date of 1500 ms is bound as 1500 and
            // read back by readEntity as new Date(1500).
            stmt.bindLong(9, synced_at.getTime());
        }
    }

    @Override
    protected void attachEntity(Recording entity) {
        // Runs the base attach first and then gives the entity this DAO's session.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the column at offset, where this entity's columns begin in the cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Recording readEntity(Cursor cursor, int offset) {
        // isNull guards each read because the cursor getters cannot return null. For synced_at, it
        // also keeps a NULL column from becoming a Date.
        Recording entity = new Recording(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // server_id
                cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // recordable_id
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // holder_type
                cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // recordable_server_id
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // recording_type
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // recordable_type
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // parameters_json
                cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)) // synced_at
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Recording entity, int offset) {
        // Updates an existing instance in place from the same columns and conversions as the
        // two-argument readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setServer_id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setRecordable_id(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setHolder_type(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setRecordable_server_id(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setRecording_type(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setRecordable_type(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setParameters_json(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSynced_at(cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)));
    }

    @Override
    protected Long updateKeyAfterInsert(Recording entity, long rowId) {
        // Writes the insert's row id into the entity, so a Recording saved with a null id carries
        // its key afterwards.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Recording entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // True tells the base class that Recording instances may be modified, for example given
        // their id after insert.
        return true;
    }

    public RecordingDao(DaoConfig config) {
        super(config);
    }

    public RecordingDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        // Kept so attachEntity can pass it to each entity.
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The prefix applies to both the table and the RECORDABLE_SERVER_ID index. With false,
        // SQLite raises an error if either one already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // SYNCED_AT is an INTEGER column because bindValues stores the Date's millisecond value.
        // AUTOINCREMENT keeps deleted ids from being reused.
        db.execSQL("CREATE TABLE " + constraint + "\"RECORDING\" (" + //
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SERVER_ID\" INTEGER UNIQUE ," + // 1: server_id
                "\"RECORDABLE_ID\" INTEGER," + // 2: recordable_id
                "\"HOLDER_TYPE\" TEXT," + // 3: holder_type
                "\"RECORDABLE_SERVER_ID\" INTEGER," + // 4: recordable_server_id
                "\"RECORDING_TYPE\" TEXT," + // 5: recording_type
                "\"RECORDABLE_TYPE\" TEXT," + // 6: recordable_type
                "\"PARAMETERS_JSON\" TEXT," + // 7: parameters_json
                "\"SYNCED_AT\" INTEGER);"); // 8: synced_at
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_RECORDING_RECORDABLE_SERVER_ID ON RECORDING" +
                " (\"RECORDABLE_SERVER_ID\");");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Dropping the table also drops its index. With ifExists false, a missing table raises an
        // error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RECORDING\"";
        db.execSQL(sql);
    }

    /**
     * Properties of entity Recording.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Server_id = new Property(1, Long.class, "server_id", false, "SERVER_ID");
        public final static Property Recordable_id = new Property(2, Long.class, "recordable_id", false, "RECORDABLE_ID");
        public final static Property Holder_type = new Property(3, String.class, "holder_type", false, "HOLDER_TYPE");
        public final static Property Recordable_server_id = new Property(4, Long.class, "recordable_server_id", false, "RECORDABLE_SERVER_ID");
        public final static Property Recording_type = new Property(5, String.class, "recording_type", false, "RECORDING_TYPE");
        public final static Property Recordable_type = new Property(6, String.class, "recordable_type", false, "RECORDABLE_TYPE");
        public final static Property Parameters_json = new Property(7, String.class, "parameters_json", false, "PARAMETERS_JSON");
        /**
         * The property type is java.util.Date while the column holds milliseconds, and the
         * conversion happens in bindValues and readEntity.
         */
        public final static Property Synced_at = new Property(8, java.util.Date.class, "synced_at", false, "SYNCED_AT");
    }

}
