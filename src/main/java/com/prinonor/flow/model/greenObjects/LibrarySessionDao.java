/*
 * Maps LibrarySession objects to the three-column LIBRARY_SESSION table for greenDAO. bindValues
 * fills insert and update statements, readEntity and readKey read rows back, and
 * updateKeyAfterInsert writes the generated id into the entity. This class keeps no session field
 * and does not override attachEntity, because the entity has no relation to resolve.
 */
package com.prinonor.flow.model.greenObjects;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "LIBRARY_SESSION".
 */
public class LibrarySessionDao extends AbstractDao<LibrarySession, Long> {

    public static final String TABLENAME = "LIBRARY_SESSION";

    @Override
    protected void bindValues(SQLiteStatement stmt, LibrarySession entity) {
        // Clearing removes values left by the previous entity; a null id, name or duration then
        // stays unbound and is stored as NULL, and a NULL ID lets SQLite assign the key.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        Long duration = entity.getDuration();
        if (duration != null) {
            stmt.bindLong(3, duration);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the first column of this entity in the cursor, so with offset 5 the key is
        // read from column 5.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public LibrarySession readEntity(Cursor cursor, int offset) {
        // Arguments follow column order 0, 1, 2; a NULL column becomes null instead of 0 or an
        // empty string.
        LibrarySession entity = new LibrarySession(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
                cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2) // duration
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, LibrarySession entity, int offset) {
        // Refreshes an existing instance in place, overwriting each field, including with null
        // where a column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDuration(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
    }

    @Override
    protected Long updateKeyAfterInsert(LibrarySession entity, long rowId) {
        // rowId is the key SQLite assigned on insert; storing it lets later updates and deletes by
        // key find this row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(LibrarySession entity) {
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

    public LibrarySessionDao(DaoConfig config) {
        super(config);
    }

    public LibrarySessionDao(DaoConfig config, DaoSession daoSession) {
        // The session goes only to the superclass; this class keeps no copy of it.
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // With ifNotExists true, an existing table is left as it is instead of causing an error;
        // AUTOINCREMENT stops ids of deleted rows from being reused.
        db.execSQL("CREATE TABLE " + constraint + "\"LIBRARY_SESSION\" (" + //
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"DURATION\" INTEGER);"); // 2: duration
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LIBRARY_SESSION\"";
        db.execSQL(sql);
    }

    /**
     * Properties of entity LibrarySession.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals match the cursor offsets in readEntity, and ordinal plus one is the bind index
         * in bindValues.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Duration = new Property(2, Long.class, "duration", false, "DURATION");
    }

}
