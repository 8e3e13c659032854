/*
 * Maps Video to the single-column VIDEO table for greenDAO. bindValues writes the id into insert
 * and update statements, readKey and the two readEntity methods read it back from a cursor
 * starting at a given column offset, and createTable and dropTable manage the table itself. The
 * key is a String chosen by the caller, not an SQLite row id, so nothing is generated on insert.
 */
package com.prinonor.flow.model.greenObjects;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "VIDEO".
 */
public class VideoDao extends AbstractDao<Video, String> {

    public static final String TABLENAME = "VIDEO";

    @Override
    protected void bindValues(SQLiteStatement stmt, Video entity) {
        // Bindings stay on a statement until cleared, so without this a null id would leave the
        // previous entity's value bound.
        stmt.clearBindings();

        String id = entity.getId();
        // A null id stays unbound, i.e. NULL, which the NOT NULL key column rejects, so the id
        // must be set before insert.
        if (id != null) {
            stmt.bindString(1, id);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public Video readEntity(Cursor cursor, int offset) {
        Video entity = new Video(
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0) // id
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Video entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
    }

    /**
     * Returns the entity's own id and ignores rowId, because a TEXT key is not the SQLite row id.
     */
    @Override
    protected String updateKeyAfterInsert(Video entity, long rowId) {
        return entity.getId();
    }

    @Override
    public String getKey(Video entity) {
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

    public VideoDao(DaoConfig config) {
        super(config);
    }

    public VideoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"VIDEO\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL);"); // 0: id
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VIDEO\"";
        db.execSQL(sql);
    }

    /**
     * Properties of entity Video.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
    }

}
