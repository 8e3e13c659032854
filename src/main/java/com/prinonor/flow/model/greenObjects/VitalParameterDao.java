/*
 * Maps VitalParameter to the VITAL_PARAMETER table for greenDAO. Column positions tie the members
 * together: column n of CREATE TABLE is Properties ordinal n, bind index n+1 in bindValues and
 * cursor column offset+n in readKey and readEntity, so adding or reordering a field means changing
 * all four in step. The key is an autoincrement INTEGER that SQLite assigns when the entity's id
 * is null, and updateKeyAfterInsert copies it back into the entity.
 */
package com.prinonor.flow.model.greenObjects;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "VITAL_PARAMETER".
 */
public class VitalParameterDao extends AbstractDao<VitalParameter, Long> {

    public static final String TABLENAME = "VITAL_PARAMETER";

    @Override
    protected void bindValues(SQLiteStatement stmt, VitalParameter entity) {
        // Clears earlier bindings so each null field below, left unbound, is written as NULL
        // rather than as a value from the previous entity.
        stmt.clearBindings();

        Long id = entity.getId();
        // With a null id the key parameter stays NULL and SQLite assigns the next row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String unit = entity.getUnit();
        if (unit != null) {
            stmt.bindString(3, unit);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }

        String input_type = entity.getInput_type();
        if (input_type != null) {
            stmt.bindString(5, input_type);
        }

        String select_list = entity.getSelect_list();
        if (select_list != null) {
            stmt.bindString(6, select_list);
        }

        // Bind index 7 is description, ordinal 6 in Properties and read back at offset + 6.
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(7, description);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns begin; with offset 3 the key is
        // column 3 and description is column 9.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public VitalParameter readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull first so that an SQL NULL becomes null in the entity.
        VitalParameter entity = new VitalParameter(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // unit
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // title
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // input_type
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // select_list
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // description
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, VitalParameter entity, int offset) {
        // Fills an existing instance in place, with the same column order as the constructor-based
        // readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUnit(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setInput_type(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSelect_list(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDescription(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    }

    @Override
    protected Long updateKeyAfterInsert(VitalParameter entity, long rowId) {
        // Stores the row id SQLite assigned, so the entity carries its key after insert and getKey
        // returns it.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(VitalParameter entity) {
        // A null entity yields a null key instead of an exception.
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

    public VitalParameterDao(DaoConfig config) {
        super(config);
    }

    public VitalParameterDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS "VITAL_PARAMETER"
        // and does nothing when the table exists; with false it fails in that case.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"VITAL_PARAMETER\" (" + //
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"UNIT\" TEXT," + // 2: unit
                "\"TITLE\" TEXT," + // 3: title
                "\"INPUT_TYPE\" TEXT," + // 4: input_type
                "\"SELECT_LIST\" TEXT," + // 5: select_list
                "\"DESCRIPTION\" TEXT);"); // 6: description
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // ifExists true adds IF EXISTS, so dropping a missing table does not fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VITAL_PARAMETER\"";
        db.execSQL(sql);
    }

    /**
     * Properties of entity VitalParameter.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only Id has the primary-key flag; the first argument of each is its column ordinal.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Unit = new Property(2, String.class, "unit", false, "UNIT");
        public final static Property Title = new Property(3, String.class, "title", false, "TITLE");
        public final static Property Input_type = new Property(4, String.class, "input_type", false, "INPUT_TYPE");
        public final static Property Select_list = new Property(5, String.class, "select_list", false, "SELECT_LIST");
        public final static Property Description = new Property(6, String.class, "description", false, "DESCRIPTION");
    }

}
