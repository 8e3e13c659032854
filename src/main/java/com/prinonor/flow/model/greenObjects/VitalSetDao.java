/*
 * Maps VitalSet to the VITALSET table for greenDAO. bindValues writes an entity into an insert or
 * update statement, readKey and readEntity rebuild it from a cursor at a column offset, and
 * updateKeyAfterInsert writes the SQLite row id back. The three Date fields are stored as INTEGER
 * milliseconds since the epoch. The vitals map of VitalSet has no column here, so storing or
 * loading a VitalSet through this class keeps only the five scalar fields.
 */
package com.prinonor.flow.model.greenObjects;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "VITALSET".
 */
public class VitalSetDao extends AbstractDao<VitalSet, Long> {

    public static final String TABLENAME = "VITALSET";

    @Override
    protected void bindValues(SQLiteStatement stmt, VitalSet entity) {
        // Clears bindings left from an earlier entity, so each null field skipped below is stored
        // as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        // server_id is bound like any other field; the UNIQUE column rejects a second row with the
        // same non-null value, while SQLite allows several NULLs.
        Long server_id = entity.getServer_id();
        if (server_id != null) {
            stmt.bindLong(2, server_id);
        }

        java.util.Date created_at = entity.getCreated_at();
        if (created_at != null) {
            // Stored as Date.getTime(), milliseconds since the epoch; a Date 1500 ms after the
            // epoch is written as 1500 and read back as new Date(1500).
            stmt.bindLong(3, created_at.getTime());
        }

        // synced_at is transient in VitalSet and so skipped by Gson, yet it is persisted here like
        // the other dates.
        java.util.Date synced_at = entity.getSynced_at();
        if (synced_at != null) {
            stmt.bindLong(4, synced_at.getTime());
        }

        java.util.Date updated_at = entity.getUpdated_at();
        if (updated_at != null) {
            stmt.bindLong(5, updated_at.getTime());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public VitalSet readEntity(Cursor cursor, int offset) {
        VitalSet entity = new VitalSet(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // server_id
                cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)), // created_at
                cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)), // synced_at
                cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)) // updated_at
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, VitalSet entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setServer_id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setCreated_at(cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)));
        entity.setSynced_at(cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)));
        entity.setUpdated_at(cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)));
    }

    @Override
    protected Long updateKeyAfterInsert(VitalSet entity, long rowId) {
        // The local id is the autoincrement row id; server_id is separate and is never derived
        // from it.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(VitalSet entity) {
        if (entity != null) {
            // Returns the local id, not server_id.
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    public VitalSetDao(DaoConfig config) {
        super(config);
    }

    public VitalSetDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order here must match bind indices 1 to 5, cursor offsets 0 to 4 and Properties
        // ordinals 0 to 4.
        db.execSQL("CREATE TABLE " + constraint + "\"VITALSET\" (" + //
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SERVER_ID\" INTEGER UNIQUE ," + // 1: server_id
                "\"CREATED_AT\" INTEGER," + // 2: created_at
                "\"SYNCED_AT\" INTEGER," + // 3: synced_at
                "\"UPDATED_AT\" INTEGER);"); // 4: updated_at
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VITALSET\"";
        db.execSQL(sql);
    }

    /**
     * Properties of entity VitalSet.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Server_id = new Property(1, Long.class, "server_id", false, "SERVER_ID");
        public final static Property Created_at = new Property(2, java.util.Date.class, "created_at", false, "CREATED_AT");
        public final static Property Synced_at = new Property(3, java.util.Date.class, "synced_at", false, "SYNCED_AT");
        public final static Property Updated_at = new Property(4, java.util.Date.class, "updated_at", false, "UPDATED_AT");
    }

}
