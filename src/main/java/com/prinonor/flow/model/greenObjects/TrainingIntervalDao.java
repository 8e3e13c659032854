/*
 * Persists TrainingInterval objects in the eight-column TRAINING_INTERVAL table and loads the
 * intervals belonging to one training plan exercise. Writes go through bindValues and reads
 * through readKey and the two readEntity overloads, all keyed to the column order that createTable
 * declares and Properties numbers 0 to 7. The instance built with a DaoSession keeps it so
 * attachEntity can hand it to each entity. The relation query is built once, cached in a field,
 * and copied per calling thread before its parameter is set.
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
 * DAO for table "TRAINING_INTERVAL".
 */
public class TrainingIntervalDao extends AbstractDao<TrainingInterval, Long> {

    public static final String TABLENAME = "TRAINING_INTERVAL";

    /**
     * Set only by the two-argument constructor; after the one-argument constructor it stays null
     * and attachEntity passes null on.
     */
    private DaoSession daoSession;

    /**
     * Built on the first relation lookup and reused afterwards; the build is guarded by
     * synchronized on this DAO.
     */
    private Query<TrainingInterval> trainingPlanExercise_TrainingIntervalListQuery;

    @Override
    protected void bindValues(SQLiteStatement stmt, TrainingInterval entity) {
        // Clears the previous bindings so each null field below ends up as SQL NULL instead of a
        // stale value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String interval_kind = entity.getInterval_kind();
        if (interval_kind != null) {
            stmt.bindString(2, interval_kind);
        }

        Float target_value = entity.getTarget_value();
        if (target_value != null) {
            // The Float is widened to double for binding and readEntity narrows it back with
            // getFloat; widening is exact, so 0.1f comes back as the same float.
            stmt.bindDouble(3, target_value);
        }

        String free_interval_kind = entity.getFree_interval_kind();
        if (free_interval_kind != null) {
            stmt.bindString(4, free_interval_kind);
        }

        Float free_interval_value = entity.getFree_interval_value();
        if (free_interval_value != null) {
            stmt.bindDouble(5, free_interval_value);
        }

        Long training_plan_exercise_id = entity.getTraining_plan_exercise_id();
        if (training_plan_exercise_id != null) {
            stmt.bindLong(6, training_plan_exercise_id);
        }

        Double order_timestamp = entity.getOrder_timestamp();
        // ORDER_TIMESTAMP is the value the relation query sorts the intervals on, ascending.
        if (order_timestamp != null) {
            stmt.bindDouble(7, order_timestamp);
        }

        String endurance_zone_json = entity.getEndurance_zone_json();
        if (endurance_zone_json != null) {
            stmt.bindString(8, endurance_zone_json);
        }
    }

    @Override
    protected void attachEntity(TrainingInterval entity) {
        super.attachEntity(entity);
        // Hands the entity the session this DAO was built with whenever the base class attaches an
        // entity to it.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public TrainingInterval readEntity(Cursor cursor, int offset) {
        // Each column is tested with isNull first because Cursor getters return primitives and
        // cannot yield null; offset lets this entity's columns begin anywhere in a wider row.
        TrainingInterval entity = new TrainingInterval(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // interval_kind
                cursor.isNull(offset + 2) ? null : cursor.getFloat(offset + 2), // target_value
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // free_interval_kind
                cursor.isNull(offset + 4) ? null : cursor.getFloat(offset + 4), // free_interval_value
                cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // training_plan_exercise_id
                cursor.isNull(offset + 6) ? null : cursor.getDouble(offset + 6), // order_timestamp
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // endurance_zone_json
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TrainingInterval entity, int offset) {
        // Overwrites every field of an existing object, setting fields back to null where columns
        // are NULL; the base class uses this form to refresh in place.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setInterval_kind(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTarget_value(cursor.isNull(offset + 2) ? null : cursor.getFloat(offset + 2));
        entity.setFree_interval_kind(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFree_interval_value(cursor.isNull(offset + 4) ? null : cursor.getFloat(offset + 4));
        entity.setTraining_plan_exercise_id(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setOrder_timestamp(cursor.isNull(offset + 6) ? null : cursor.getDouble(offset + 6));
        entity.setEndurance_zone_json(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
    }

    @Override
    protected Long updateKeyAfterInsert(TrainingInterval entity, long rowId) {
        // Stores the id SQLite assigned, so an interval inserted with a null id and given row 12
        // is later updated by key at row 12.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TrainingInterval entity) {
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

    public TrainingIntervalDao(DaoConfig config) {
        super(config);
    }

    public TrainingIntervalDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // With ifNotExists true this becomes CREATE TABLE IF NOT EXISTS and does nothing when the
        // table is already there; with false, execSQL throws on an existing table.
        db.execSQL("CREATE TABLE " + constraint + "\"TRAINING_INTERVAL\" (" + //
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"INTERVAL_KIND\" TEXT," + // 1: interval_kind
                "\"TARGET_VALUE\" REAL," + // 2: target_value
                "\"FREE_INTERVAL_KIND\" TEXT," + // 3: free_interval_kind
                "\"FREE_INTERVAL_VALUE\" REAL," + // 4: free_interval_value
                "\"TRAINING_PLAN_EXERCISE_ID\" INTEGER," + // 5: training_plan_exercise_id
                "\"ORDER_TIMESTAMP\" REAL," + // 6: order_timestamp
                "\"ENDURANCE_ZONE_JSON\" TEXT);"); // 7: endurance_zone_json
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TRAINING_INTERVAL\"";
        db.execSQL(sql);
    }

    /**
     * Internal query to resolve the to-many relationship of TrainingPlanExercise, ordered by ORDER_TIMESTAMP.
     */
    public List<TrainingInterval> _queryTrainingPlanExercise_TrainingIntervalList(Long training_plan_exercise_id) {
        // The lock covers only the one-time build, so two threads arriving together cannot both
        // build and overwrite the cached query.
        synchronized (this) {
            if (trainingPlanExercise_TrainingIntervalListQuery == null) {
                QueryBuilder<TrainingInterval> queryBuilder = queryBuilder();
                // The eq(null) value is only a placeholder for parameter 0, which is set on each
                // call below.
                queryBuilder.where(Properties.Training_plan_exercise_id.eq(null));
                // T is the alias greenDAO's QueryBuilder gives this table; intervals with a NULL
                // timestamp sort first because SQLite ranks NULL lowest.
                queryBuilder.orderRaw("T.\"ORDER_TIMESTAMP\" ASC");
                trainingPlanExercise_TrainingIntervalListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own query instance, so setting the parameter
        // cannot disturb another thread using the cached query.
        Query<TrainingInterval> query = trainingPlanExercise_TrainingIntervalListQuery.forCurrentThread();
        // A null id gives TRAINING_PLAN_EXERCISE_ID = NULL, which SQL never treats as true, so the
        // list is empty rather than holding rows without an exercise id.
        query.setParameter(0, training_plan_exercise_id);
        return query.list();
    }

    /**
     * Properties of entity TrainingInterval.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Index 0 with the true flag marks Id as primary key; each index here must equal the
         * column's position in createTable and its cursor offset.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Interval_kind = new Property(1, String.class, "interval_kind", false, "INTERVAL_KIND");
        public final static Property Target_value = new Property(2, Float.class, "target_value", false, "TARGET_VALUE");
        public final static Property Free_interval_kind = new Property(3, String.class, "free_interval_kind", false, "FREE_INTERVAL_KIND");
        public final static Property Free_interval_value = new Property(4, Float.class, "free_interval_value", false, "FREE_INTERVAL_VALUE");
        public final static Property Training_plan_exercise_id = new Property(5, Long.class, "training_plan_exercise_id", false, "TRAINING_PLAN_EXERCISE_ID");
        public final static Property Order_timestamp = new Property(6, Double.class, "order_timestamp", false, "ORDER_TIMESTAMP");
        public final static Property Endurance_zone_json = new Property(7, String.class, "endurance_zone_json", false, "ENDURANCE_ZONE_JSON");
    }

}
