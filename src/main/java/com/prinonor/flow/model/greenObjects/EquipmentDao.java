/*
 * Maps Equipment objects to the two-column EQUIPMENT table through greenDAO's AbstractDao hooks.
 * bindValues writes id and name into a reused prepared statement, the readEntity methods build or
 * refresh objects from a cursor row starting at a given offset, and updateKeyAfterInsert stores
 * the generated id on the object. Bind indexes start at 1 and cursor offsets at 0. Together with
 * the CREATE TABLE column list and the Properties ordinals, they share one column order.
 */
package com.prinonor.flow.model.greenObjects;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "EQUIPMENT".
 */
public class EquipmentDao extends AbstractDao<Equipment, Long> {

    public static final String TABLENAME = "EQUIPMENT";

    @Override
    protected void bindValues(SQLiteStatement stmt, Equipment entity) {
        // Needed because null fields are not bound below. Clearing makes them SQL NULL instead of
        // the previous row's values.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves the key unbound, so the AUTOINCREMENT primary key supplies one on
        // insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the first column of this table's slice, which starts at offset.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Equipment readEntity(Cursor cursor, int offset) {
        Equipment entity = new Equipment(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // name
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Equipment entity, int offset) {
        // Refreshes an existing object in place with the same mapping as the constructor version
        // above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected Long updateKeyAfterInsert(Equipment entity, long rowId) {
        // If an entity is inserted with a null id and SQLite picks row 3, the object's id becomes
        // 3.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Equipment entity) {
        // Returns null for a null entity or one that has not been inserted yet.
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

    public EquipmentDao(DaoConfig config) {
        super(config);
    }

    public EquipmentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT on the INTEGER PRIMARY KEY stops SQLite from reusing the ids of deleted
        // rows.
        db.execSQL("CREATE TABLE " + constraint + "\"EQUIPMENT\" (" + //
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NAME\" TEXT);"); // 1: name
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Removes the table and every stored equipment row.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EQUIPMENT\"";
        db.execSQL(sql);
    }

    /**
     * Properties of entity Equipment.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinals 0 and 1 match the column order in createTable and the cursor offsets.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
    }

}
