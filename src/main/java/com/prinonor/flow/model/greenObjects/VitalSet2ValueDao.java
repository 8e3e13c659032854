/*
 * Maps VitalSet2Value, one name/value pair belonging to a vital set, to the VITAL_SET2_VALUE table
 * for greenDAO. bindValues, readKey, readEntity and Properties all use the same positions: column
 * n is bind index n+1 and cursor column offset+n. The ID key is autoincrement and is written back
 * after insert, while VITAL_SET_ID is NOT NULL and is stored for every row.
 */
package com.prinonor.flow.model.greenObjects;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "VITAL_SET2_VALUE".
 */
public class VitalSet2ValueDao extends AbstractDao<VitalSet2Value, Long> {

    public static final String TABLENAME = "VITAL_SET2_VALUE";

    @Override
    protected void bindValues(SQLiteStatement stmt, VitalSet2Value entity) {
        // Without clearing, a null name or value left unbound would keep the previous entity's
        // binding.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bound unconditionally because the field is a primitive long; an entity whose
        // vital_set_id was never set stores 0.
        stmt.bindLong(2, entity.getVital_set_id());

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(4, value);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public VitalSet2Value readEntity(Cursor cursor, int offset) {
        VitalSet2Value entity = new VitalSet2Value(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getLong(offset + 1), // vital_set_id
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // value
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, VitalSet2Value entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setVital_set_id(cursor.getLong(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setValue(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected Long updateKeyAfterInsert(VitalSet2Value entity, long rowId) {
        // Copies the row id SQLite assigned into the entity so later updates and getKey find it.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(VitalSet2Value entity) {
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

    public VitalSet2ValueDao(DaoConfig config) {
        super(config);
    }

    public VitalSet2ValueDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // ifNotExists true gives CREATE TABLE IF NOT EXISTS, so a repeated call leaves an existing
        // table untouched.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // VITAL_SET_ID has no foreign-key clause, so SQLite does not check its value against any
        // other table.
        db.execSQL("CREATE TABLE " + constraint + "\"VITAL_SET2_VALUE\" (" + //
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"VITAL_SET_ID\" INTEGER NOT NULL ," + // 1: vital_set_id
                "\"NAME\" TEXT," + // 2: name
                "\"VALUE\" TEXT);"); // 3: value
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Drops only this table; with ifExists false a missing table makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VITAL_SET2_VALUE\"";
        db.execSQL(sql);
    }

    /**
     * Properties of entity VitalSet2Value.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        /**
         * Typed long.class, not Long.class, matching the primitive field and the NOT NULL column.
         */
        public final static Property Vital_set_id = new Property(1, long.class, "vital_set_id", false, "VITAL_SET_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Value = new Property(3, String.class, "value", false, "VALUE");
    }

}
