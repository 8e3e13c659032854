/*
 * Maps Recipient entities to the RECIPIENT table through greenDAO's AbstractDao, keyed by a Long
 * id. The base class drives the calls: bindValues fills insert and update statements, readKey and
 * readEntity rebuild objects from cursor rows, and updateKeyAfterInsert writes the generated row
 * id back into the entity. bindValues counts parameters from 1, while the cursor readers count
 * columns from the given offset. That column order is also used by createTable and Properties, so
 * a change to one means changing all four.
 */
package com.prinonor.flow.model.greenObjects;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "RECIPIENT".
 */
public class RecipientDao extends AbstractDao<Recipient, Long> {

    public static final String TABLENAME = "RECIPIENT";

    @Override
    protected void bindValues(SQLiteStatement stmt, Recipient entity) {
        // Resets every parameter to NULL first, so a null field leaves its column NULL rather than
        // keeping a value bound for an earlier entity when the statement is reused.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id is left unbound, so SQLite picks the next row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String firstname = entity.getFirstname();
        if (firstname != null) {
            stmt.bindString(2, firstname);
        }

        String lastname = entity.getLastname();
        if (lastname != null) {
            stmt.bindString(3, lastname);
        }

        String preferred_role = entity.getPreferred_role();
        if (preferred_role != null) {
            stmt.bindString(4, preferred_role);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns begin, so with offset 4 the key
        // is read from column 4.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Recipient readEntity(Cursor cursor, int offset) {
        // isNull is checked before each getter because getLong and getString cannot return null,
        // so a NULL column becomes a null field.
        Recipient entity = new Recipient(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // firstname
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // lastname
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // preferred_role
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Recipient entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFirstname(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLastname(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPreferred_role(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected Long updateKeyAfterInsert(Recipient entity, long rowId) {
        // Copies the row id SQLite returned into the entity, so a Recipient inserted with a null
        // id holds its database key afterwards.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Recipient entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // True tells the base class that Recipient instances may be modified, such as receiving
        // their id through updateKeyAfterInsert.
        return true;
    }

    public RecipientDao(DaoConfig config) {
        super(config);
    }

    public RecipientDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false, SQLite raises an error when RECIPIENT already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT keeps SQLite from reusing the ids of deleted rows. None of the text
        // columns is NOT NULL, which fits the null-skipping in bindValues.
        db.execSQL("CREATE TABLE " + constraint + "\"RECIPIENT\" (" + //
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"FIRSTNAME\" TEXT," + // 1: firstname
                "\"LASTNAME\" TEXT," + // 2: lastname
                "\"PREFERRED_ROLE\" TEXT);"); // 3: preferred_role
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an SQLite error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RECIPIENT\"";
        db.execSQL(sql);
    }

    /**
     * Properties of entity Recipient.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal used by the readers, true marks the primary
         * key, and the last argument is the SQL column name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Firstname = new Property(1, String.class, "firstname", false, "FIRSTNAME");
        public final static Property Lastname = new Property(2, String.class, "lastname", false, "LASTNAME");
        public final static Property Preferred_role = new Property(3, String.class, "preferred_role", false, "PREFERRED_ROLE");
    }

}
