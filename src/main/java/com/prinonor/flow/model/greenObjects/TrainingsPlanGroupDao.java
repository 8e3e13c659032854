/*
 * Stores TrainingsPlanGroup objects in the TRAININGS_PLAN_GROUP table through AbstractDao.
 * bindValues fills an insert or update statement from an entity, and readKey and the two
 * readEntity methods rebuild entities from cursor rows. The 17 mapped properties are bound at
 * positions 1 to 17 and read at cursor offsets offset+0 to offset+16, so bindValues, both
 * readEntity methods, createTable and Properties must list them in one order. Each group refers to
 * a parent row through PARENT_ID. The list query returns all groups with a given parent id,
 * ordered by NUMBER, from one compiled query copied per thread.
 */
package com.prinonor.flow.model.greenObjects;

import java.util.List;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

/**
 * DAO for table "TRAININGS_PLAN_GROUP".
 */
public class TrainingsPlanGroupDao extends AbstractDao<TrainingsPlanGroup, Long> {

    public static final String TABLENAME = "TRAININGS_PLAN_GROUP";

    /**
     * Kept from the two-argument constructor so that attachEntity can pass it to each loaded or
     * inserted group; with the one-argument constructor it is null.
     */
    private DaoSession daoSession;

    /**
     * Shared compiled form of the per-parent list query. It is created lazily under the DAO's lock
     * and never rebuilt afterwards.
     */
    private Query<TrainingsPlanGroup> trainingsPlanSession_TrainingsPlanGroupListQuery;

    @Override
    protected void bindValues(SQLiteStatement stmt, TrainingsPlanGroup entity) {
        // Clearing first makes every property skipped below end up as NULL, instead of keeping a
        // value bound to this statement earlier.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id is left unbound, so SQLite chooses the AUTOINCREMENT key on insert, and
        // updateKeyAfterInsert writes it back into the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long parent_id = entity.getParent_id();
        if (parent_id != null) {
            // PARENT_ID is the column the list query filters on. PARENT_SERVER_ID at position 3 is
            // only stored here and read back.
            stmt.bindLong(2, parent_id);
        }

        Long parent_server_id = entity.getParent_server_id();
        if (parent_server_id != null) {
            stmt.bindLong(3, parent_server_id);
        }

        java.util.Date created_at = entity.getCreated_at();
        if (created_at != null) {
            // Every date column holds getTime(), the milliseconds since the epoch; readEntity
            // converts it back with new Date(long).
            stmt.bindLong(4, created_at.getTime());
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(5, description);
        }

        java.util.Date finished_at = entity.getFinished_at();
        if (finished_at != null) {
            stmt.bindLong(6, finished_at.getTime());
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(7, name);
        }

        Integer number = entity.getNumber();
        if (number != null) {
            stmt.bindLong(8, number);
        }

        Integer parent_number = entity.getParent_number();
        if (parent_number != null) {
            stmt.bindLong(9, parent_number);
        }

        Boolean skipped = entity.getSkipped();
        if (skipped != null) {
            // Stored as 1 or 0. On reading, any nonzero value counts as true, so a stored 2 would
            // also come back as true.
            stmt.bindLong(10, skipped ? 1L : 0L);
        }

        java.util.Date started_at = entity.getStarted_at();
        if (started_at != null) {
            stmt.bindLong(11, started_at.getTime());
        }

        java.util.Date synced_at = entity.getSynced_at();
        if (synced_at != null) {
            stmt.bindLong(12, synced_at.getTime());
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(13, type);
        }

        java.util.Date updated_at = entity.getUpdated_at();
        if (updated_at != null) {
            stmt.bindLong(14, updated_at.getTime());
        }

        Double distance = entity.getDistance();
        if (distance != null) {
            // Distance is the only floating-point property in this table; it is bound as a double
            // into a REAL column and read back with getDouble.
            stmt.bindDouble(15, distance);
        }

        Long actual_time = entity.getActual_time();
        if (actual_time != null) {
            // actual_time is kept as a plain integer; this DAO applies no unit or conversion to
            // it.
            stmt.bindLong(16, actual_time);
        }

        String aggregated_results_json = entity.getAggregated_results_json();
        if (aggregated_results_json != null) {
            // The aggregated results are stored as raw text; this DAO neither parses nor checks
            // the JSON.
            stmt.bindString(17, aggregated_results_json);
        }
    }

    @Override
    protected void attachEntity(TrainingsPlanGroup entity) {
        // Runs after the base class has registered the entity and gives it this DAO's session,
        // which may be null.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the ID column at the start of this entity's slice; a NULL column yields a
        // null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public TrainingsPlanGroup readEntity(Cursor cursor, int offset) {
        // With offset 0 the 17 values come from columns 0 to 16. A caller reading a joined row
        // passes a larger offset, and the same code then reads that slice. Each NULL test stops
        // getLong, getInt or getDouble from turning NULL into 0.
        TrainingsPlanGroup entity = new TrainingsPlanGroup(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // parent_id
                cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // parent_server_id
                cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)), // created_at
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // description
                cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)), // finished_at
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // name
                cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // number
                cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // parent_number
                cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0, // skipped
                cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)), // started_at
                cursor.isNull(offset + 11) ? null : new java.util.Date(cursor.getLong(offset + 11)), // synced_at
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // type
                cursor.isNull(offset + 13) ? null : new java.util.Date(cursor.getLong(offset + 13)), // updated_at
                cursor.isNull(offset + 14) ? null : cursor.getDouble(offset + 14), // distance
                cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15), // actual_time
                cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16) // aggregated_results_json
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TrainingsPlanGroup entity, int offset) {
        // Refreshes a live object from the row using the same offsets as the constructor call
        // above. Both must change together with bindValues if a column is added or moved.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setParent_id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setParent_server_id(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setCreated_at(cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)));
        entity.setDescription(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFinished_at(cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)));
        entity.setName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setNumber(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setParent_number(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setSkipped(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
        entity.setStarted_at(cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)));
        entity.setSynced_at(cursor.isNull(offset + 11) ? null : new java.util.Date(cursor.getLong(offset + 11)));
        entity.setType(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setUpdated_at(cursor.isNull(offset + 13) ? null : new java.util.Date(cursor.getLong(offset + 13)));
        entity.setDistance(cursor.isNull(offset + 14) ? null : cursor.getDouble(offset + 14));
        entity.setActual_time(cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15));
        entity.setAggregated_results_json(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
    }

    @Override
    protected Long updateKeyAfterInsert(TrainingsPlanGroup entity, long rowId) {
        // Stores the new row id in the entity, which is the ID value for this INTEGER PRIMARY KEY
        // table, and returns it as the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TrainingsPlanGroup entity) {
        // Null is returned for a null entity and for an entity whose id is still unset.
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

    public TrainingsPlanGroupDao(DaoConfig config) {
        super(config);
    }

    public TrainingsPlanGroupDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        // The session is kept here for attachEntity as well as being passed to the base class.
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // When ifNotExists is true an existing table is left untouched; when it is false, creating
        // over an existing table makes execSQL throw.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // MOOD_INDEX_AFTER and MOOD_INDEX_BEFORE have no property. They are created so that a fresh
        // table has the same columns as one upgraded by MigrationUtils.
        db.execSQL("CREATE TABLE " + constraint + "\"TRAININGS_PLAN_GROUP\" (" + //
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PARENT_ID\" INTEGER," + // 1: parent_id
                "\"PARENT_SERVER_ID\" INTEGER," + // 2: parent_server_id
                "\"CREATED_AT\" INTEGER," + // 3: created_at
                "\"DESCRIPTION\" TEXT," + // 4: description
                "\"FINISHED_AT\" INTEGER," + // 5: finished_at
                "\"NAME\" TEXT," + // 6: name
                "\"NUMBER\" INTEGER," + // 7: number
                "\"PARENT_NUMBER\" INTEGER," + // 8: parent_number
                "\"SKIPPED\" INTEGER," + // 9: skipped
                "\"STARTED_AT\" INTEGER," + // 10: started_at
                "\"SYNCED_AT\" INTEGER," + // 11: synced_at
                "\"TYPE\" TEXT," + // 12: type
                "\"UPDATED_AT\" INTEGER," + // 13: updated_at
                "\"DISTANCE\" REAL," + // 14: distance
                "\"ACTUAL_TIME\" INTEGER," + // 15: actual_time
                "\"AGGREGATED_RESULTS_JSON\" TEXT," + // 16: aggregated_results_json
                "\"MOOD_INDEX_AFTER\" INTEGER," +
                "\"MOOD_INDEX_BEFORE\" INTEGER);");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // When ifExists is true, dropping a table that is absent is a no-op; otherwise it raises
        // an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TRAININGS_PLAN_GROUP\"";
        db.execSQL(sql);
    }

    /**
     * Internal query to resolve the to-many relationship of TrainingsPlanSession, ordered by NUMBER.
     */
    public List<TrainingsPlanGroup> _queryTrainingsPlanSession_TrainingsPlanGroupList(Long parent_id) {
        // Synchronizing on the DAO ensures the shared query is built at most once even if several
        // threads make their first call together.
        synchronized (this) {
            if (trainingsPlanSession_TrainingsPlanGroupListQuery == null) {
                QueryBuilder<TrainingsPlanGroup> queryBuilder = queryBuilder();
                // The null is a placeholder for parameter 0 and is replaced with the real parent
                // id in setParameter below.
                queryBuilder.where(Properties.Parent_id.eq(null));
                // Groups come back in ascending NUMBER order; in SQLite, groups whose NUMBER is
                // NULL sort first.
                queryBuilder.orderRaw("T.\"NUMBER\" ASC");
                trainingsPlanSession_TrainingsPlanGroupListQuery = queryBuilder.build();
            }
        }
        // Each thread works on its own copy, so binding the parent id here does not race with
        // other threads using the same query.
        Query<TrainingsPlanGroup> query = trainingsPlanSession_TrainingsPlanGroupListQuery.forCurrentThread();
        // A null parent_id makes the filter PARENT_ID = NULL, which SQL never treats as true, so
        // the list is empty.
        query.setParameter(0, parent_id);
        return query.list();
    }

    /**
     * Properties of entity TrainingsPlanGroup.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 16 are the readEntity offsets and follow the createTable column order.
         * Only Id carries the primary-key flag.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Parent_id = new Property(1, Long.class, "parent_id", false, "PARENT_ID");
        public final static Property Parent_server_id = new Property(2, Long.class, "parent_server_id", false, "PARENT_SERVER_ID");
        public final static Property Created_at = new Property(3, java.util.Date.class, "created_at", false, "CREATED_AT");
        public final static Property Description = new Property(4, String.class, "description", false, "DESCRIPTION");
        public final static Property Finished_at = new Property(5, java.util.Date.class, "finished_at", false, "FINISHED_AT");
        public final static Property Name = new Property(6, String.class, "name", false, "NAME");
        public final static Property Number = new Property(7, Integer.class, "number", false, "NUMBER");
        public final static Property Parent_number = new Property(8, Integer.class, "parent_number", false, "PARENT_NUMBER");
        public final static Property Skipped = new Property(9, Boolean.class, "skipped", false, "SKIPPED");
        public final static Property Started_at = new Property(10, java.util.Date.class, "started_at", false, "STARTED_AT");
        public final static Property Synced_at = new Property(11, java.util.Date.class, "synced_at", false, "SYNCED_AT");
        public final static Property Type = new Property(12, String.class, "type", false, "TYPE");
        public final static Property Updated_at = new Property(13, java.util.Date.class, "updated_at", false, "UPDATED_AT");
        public final static Property Distance = new Property(14, Double.class, "distance", false, "DISTANCE");
        public final static Property Actual_time = new Property(15, Long.class, "actual_time", false, "ACTUAL_TIME");
        public final static Property Aggregated_results_json = new Property(16, String.class, "aggregated_results_json", false, "AGGREGATED_RESULTS_JSON");
    }

}
