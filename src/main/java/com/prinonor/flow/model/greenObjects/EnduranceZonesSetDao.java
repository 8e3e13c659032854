/*
 * Stores EnduranceZonesSet objects in the ENDURANCE_ZONES_SET table through greenDAO's AbstractDao
 * hooks. bindValues fills prepared statements, readEntity builds or refreshes objects from cursor
 * rows, and updateKeyAfterInsert writes the generated id back. This DAO keeps the DaoSession given
 * to its two-argument constructor and hands it to every entity the base class attaches, so those
 * entities can reach the session later. The zones are kept in one JSON text column, which is
 * stored and returned unchanged and never parsed here.
 */
package com.prinonor.flow.model.greenObjects;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "ENDURANCE_ZONES_SET".
 */
public class EnduranceZonesSetDao extends AbstractDao<EnduranceZonesSet, Long> {

    public static final String TABLENAME = "ENDURANCE_ZONES_SET";

    /**
     * Set only by the two-argument constructor. With the one-argument constructor it stays null,
     * and attachEntity then passes null to the entities.
     */
    private DaoSession daoSession;

    @Override
    protected void bindValues(SQLiteStatement stmt, EnduranceZonesSet entity) {
        // Removes values left from the previous use of the reused statement, so fields skipped
        // below as null end up as SQL NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String performance_parameter_name = entity.getPerformance_parameter_name();
        if (performance_parameter_name != null) {
            stmt.bindString(2, performance_parameter_name);
        }

        String unit = entity.getUnit();
        if (unit != null) {
            stmt.bindString(3, unit);
        }

        // The Boolean is stored as INTEGER 1 or 0, and null leaves the column NULL, which gives
        // three possible states.
        Boolean system_provided = entity.getSystem_provided();
        if (system_provided != null) {
            stmt.bindLong(4, system_provided ? 1L : 0L);
        }

        String zones_json = entity.getZones_json();
        if (zones_json != null) {
            stmt.bindString(5, zones_json);
        }
    }

    @Override
    protected void attachEntity(EnduranceZonesSet entity) {
        // The base class registration runs first and the session is injected after it. The base
        // class calls attachEntity for entities it loads and inserts.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public EnduranceZonesSet readEntity(Cursor cursor, int offset) {
        // For system_provided, any non-zero stored value reads back as true and NULL reads back as
        // null. A stored 1 gives true and a stored 0 gives false.
        EnduranceZonesSet entity = new EnduranceZonesSet(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // performance_parameter_name
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // unit
                cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0, // system_provided
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // zones_json
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, EnduranceZonesSet entity, int offset) {
        // Uses the same column mapping as the constructor-based readEntity; keep both in step when
        // columns change.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPerformance_parameter_name(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUnit(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSystem_provided(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
        entity.setZones_json(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    @Override
    protected Long updateKeyAfterInsert(EnduranceZonesSet entity, long rowId) {
        // Copies the SQLite row id into the entity after an insert, so later updates and deletes
        // can find the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(EnduranceZonesSet entity) {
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

    public EnduranceZonesSetDao(DaoConfig config) {
        super(config);
    }

    /**
     * Storing the session here is what gives attachEntity a non-null session to hand to entities.
     */
    public EnduranceZonesSetDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With IF NOT EXISTS, running the creation again on an existing database does nothing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"ENDURANCE_ZONES_SET\" (" + //
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PERFORMANCE_PARAMETER_NAME\" TEXT," + // 1: performance_parameter_name
                "\"UNIT\" TEXT," + // 2: unit
                "\"SYSTEM_PROVIDED\" INTEGER," + // 3: system_provided
                "\"ZONES_JSON\" TEXT);"); // 4: zones_json
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Dropping the table deletes every stored zone set along with it.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ENDURANCE_ZONES_SET\"";
        db.execSQL(sql);
    }

    /**
     * Properties of entity EnduranceZonesSet.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinals 0 to 4 match the column order in createTable, the cursor offsets, and the
         * bind indexes minus one.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Performance_parameter_name = new Property(1, String.class, "performance_parameter_name", false, "PERFORMANCE_PARAMETER_NAME");
        public final static Property Unit = new Property(2, String.class, "unit", false, "UNIT");
        public final static Property System_provided = new Property(3, Boolean.class, "system_provided", false, "SYSTEM_PROVIDED");
        public final static Property Zones_json = new Property(4, String.class, "zones_json", false, "ZONES_JSON");
    }

}
