/*
 * Persists TrainingsPlanSession objects in the TRAININGS_PLAN_SESSION table through AbstractDao.
 * bindValues writes the 28 mapped properties into statement positions 1 to 28, and the two
 * readEntity methods read them from cursor offsets 0 to 27. The meta_data JSON object is the one
 * property that goes through a converter: it becomes text on write and an object again on read.
 * loadDeep fetches one session together with its training plan and endurance exercise in a single
 * LEFT JOIN query. getSelectDeep builds that query once, and loadCurrentDeep splits the row into
 * three objects using column counts as offsets. Both read DAOs from the session, so the deep path
 * needs the two-argument constructor.
 */
package com.prinonor.flow.model.greenObjects;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.internal.SqlUtils;

import com.prinonor.flow.model.JsonObjectStringConverter;

/**
 * DAO for table "TRAININGS_PLAN_SESSION".
 */
public class TrainingsPlanSessionDao extends AbstractDao<TrainingsPlanSession, Long> {

    public static final String TABLENAME = "TRAININGS_PLAN_SESSION";

    /**
     * Set by the two-argument constructor. It is passed to entities in attachEntity and read by
     * getSelectDeep and loadCurrentDeep, which both dereference it.
     */
    private DaoSession daoSession;

    /**
     * One converter instance serves both directions: bindValues uses it for position 27, and both
     * readEntity methods use it for column 26.
     */
    private final JsonObjectStringConverter meta_dataConverter = new JsonObjectStringConverter();

    @Override
    protected void bindValues(SQLiteStatement stmt, TrainingsPlanSession entity) {
        // Resets all 28 positions to NULL first, so each null property skipped below is stored as
        // NULL rather than as a value left from an earlier binding.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id stays unbound, which lets SQLite assign the AUTOINCREMENT key;
        // updateKeyAfterInsert then copies it into the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long server_id = entity.getServer_id();
        if (server_id != null) {
            // SERVER_ID is declared UNIQUE in createTable, so inserting a second row with the same
            // non-null server id fails with a constraint error. Several rows may still have a NULL
            // server id, because SQLite does not treat NULLs as equal for UNIQUE.
            stmt.bindLong(2, server_id);
        }

        Long training_plan_id = entity.getTraining_plan_id();
        if (training_plan_id != null) {
            // getSelectDeep joins TRAINING_PLAN_ID against TRAINING_PLAN.ID to load the session's
            // plan.
            stmt.bindLong(3, training_plan_id);
        }

        java.util.Date created_at = entity.getCreated_at();
        if (created_at != null) {
            // Dates are stored as epoch milliseconds via getTime() and restored with new
            // Date(long); for example, a stored value of 0 reads back as the epoch itself, not as
            // null.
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
            // skipped and the three flags at positions 23 to 25 are stored as 1 or 0. Reading uses
            // getShort != 0, so any nonzero value becomes true.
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

        Long exercise_identifier = entity.getExercise_identifier();
        if (exercise_identifier != null) {
            // getSelectDeep joins EXERCISE_IDENTIFIER against ENDURANCE_EXERCISE.ID to load the
            // session's exercise.
            stmt.bindLong(15, exercise_identifier);
        }

        Double distance = entity.getDistance();
        if (distance != null) {
            // Bound as a double into the REAL column and read back with getDouble.
            stmt.bindDouble(16, distance);
        }

        Long actual_time = entity.getActual_time();
        if (actual_time != null) {
            stmt.bindLong(17, actual_time);
        }

        java.util.Date starts_at = entity.getStarts_at();
        if (starts_at != null) {
            // STARTS_AT and FINISHES_AT are columns of their own, separate from STARTED_AT at
            // position 11 and FINISHED_AT at position 6; each is filled only from its own getter.
            stmt.bindLong(18, starts_at.getTime());
        }

        java.util.Date finishes_at = entity.getFinishes_at();
        if (finishes_at != null) {
            stmt.bindLong(19, finishes_at.getTime());
        }

        Integer heart_rate_from = entity.getHeart_rate_from();
        if (heart_rate_from != null) {
            // Each heart-rate bound is written on its own, so one can hold a value while the other
            // stays NULL.
            stmt.bindLong(20, heart_rate_from);
        }

        Integer heart_rate_to = entity.getHeart_rate_to();
        if (heart_rate_to != null) {
            stmt.bindLong(21, heart_rate_to);
        }

        String athlete_comment = entity.getAthlete_comment();
        if (athlete_comment != null) {
            stmt.bindString(22, athlete_comment);
        }

        Boolean videos_available_offline = entity.getVideos_available_offline();
        if (videos_available_offline != null) {
            stmt.bindLong(23, videos_available_offline ? 1L : 0L);
        }

        Boolean quick_finish = entity.getQuick_finish();
        if (quick_finish != null) {
            stmt.bindLong(24, quick_finish ? 1L : 0L);
        }

        Boolean expert_mode = entity.getExpert_mode();
        if (expert_mode != null) {
            stmt.bindLong(25, expert_mode ? 1L : 0L);
        }

        String aggregated_results_json = entity.getAggregated_results_json();
        if (aggregated_results_json != null) {
            stmt.bindString(26, aggregated_results_json);
        }

        org.json.JSONObject meta_data = entity.getMeta_data();
        if (meta_data != null) {
            // The JSONObject is turned into a string by the converter before binding. A null
            // object is skipped here, so the converter never receives null from this method.
            stmt.bindString(27, meta_dataConverter.convertToDatabaseValue(meta_data));
        }

        Integer actual_exertion_rating = entity.getActual_exertion_rating();
        if (actual_exertion_rating != null) {
            // This is the last mapped position. MOOD_INDEX_AFTER and MOOD_INDEX_BEFORE, which
            // follow it in the table, are never bound here.
            stmt.bindLong(28, actual_exertion_rating);
        }
    }

    @Override
    protected void attachEntity(TrainingsPlanSession entity) {
        super.attachEntity(entity);
        // The base class registers the entity, and then the entity receives this DAO's session,
        // which is null if the one-argument constructor was used.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key comes from the first column of this entity's slice; a NULL column gives null
        // rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public TrainingsPlanSession readEntity(Cursor cursor, int offset) {
        // With offset 0 this reads columns 0 to 27. loadCurrentDeep starts at 0 as well and moves
        // past these columns to read the joined tables. Column 26 reaches the converter only when
        // it is not NULL, so convertToEntityProperty never receives null from here.
        TrainingsPlanSession entity = new TrainingsPlanSession(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // server_id
                cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // training_plan_id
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
                cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14), // exercise_identifier
                cursor.isNull(offset + 15) ? null : cursor.getDouble(offset + 15), // distance
                cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16), // actual_time
                cursor.isNull(offset + 17) ? null : new java.util.Date(cursor.getLong(offset + 17)), // starts_at
                cursor.isNull(offset + 18) ? null : new java.util.Date(cursor.getLong(offset + 18)), // finishes_at
                cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19), // heart_rate_from
                cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20), // heart_rate_to
                cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // athlete_comment
                cursor.isNull(offset + 22) ? null : cursor.getShort(offset + 22) != 0, // videos_available_offline
                cursor.isNull(offset + 23) ? null : cursor.getShort(offset + 23) != 0, // quick_finish
                cursor.isNull(offset + 24) ? null : cursor.getShort(offset + 24) != 0, // expert_mode
                cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // aggregated_results_json
                cursor.isNull(offset + 26) ? null : meta_dataConverter.convertToEntityProperty(cursor.getString(offset + 26)), // meta_data
                cursor.isNull(offset + 27) ? null : cursor.getInt(offset + 27) // actual_exertion_rating
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TrainingsPlanSession entity, int offset) {
        // Updates an existing object in place with the same offsets as the constructor call above.
        // Both must stay in step with bindValues and createTable.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setServer_id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setTraining_plan_id(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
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
        entity.setExercise_identifier(cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14));
        entity.setDistance(cursor.isNull(offset + 15) ? null : cursor.getDouble(offset + 15));
        entity.setActual_time(cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16));
        entity.setStarts_at(cursor.isNull(offset + 17) ? null : new java.util.Date(cursor.getLong(offset + 17)));
        entity.setFinishes_at(cursor.isNull(offset + 18) ? null : new java.util.Date(cursor.getLong(offset + 18)));
        entity.setHeart_rate_from(cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19));
        entity.setHeart_rate_to(cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20));
        entity.setAthlete_comment(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setVideos_available_offline(cursor.isNull(offset + 22) ? null : cursor.getShort(offset + 22) != 0);
        entity.setQuick_finish(cursor.isNull(offset + 23) ? null : cursor.getShort(offset + 23) != 0);
        entity.setExpert_mode(cursor.isNull(offset + 24) ? null : cursor.getShort(offset + 24) != 0);
        entity.setAggregated_results_json(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        // The stored text is converted back into a JSONObject only when the column is not NULL; a
        // NULL column sets meta_data to null.
        entity.setMeta_data(cursor.isNull(offset + 26) ? null : meta_dataConverter.convertToEntityProperty(cursor.getString(offset + 26)));
        entity.setActual_exertion_rating(cursor.isNull(offset + 27) ? null : cursor.getInt(offset + 27));
    }

    @Override
    protected Long updateKeyAfterInsert(TrainingsPlanSession entity, long rowId) {
        // Writes the row id assigned on insert into the entity. Because ID is an INTEGER PRIMARY
        // KEY, the row id equals ID.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TrainingsPlanSession entity) {
        // Null is returned for a null entity and for one that has not been inserted yet.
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

    public TrainingsPlanSessionDao(DaoConfig config) {
        super(config);
    }

    public TrainingsPlanSessionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        // Stored for attachEntity and for the deep-load methods below.
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // When ifNotExists is true an existing table is kept as it is; otherwise creating it again
        // makes execSQL throw.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // MOOD_INDEX_AFTER and MOOD_INDEX_BEFORE have no property. They are created so that a fresh
        // table has the same columns as one upgraded by MigrationUtils.
        db.execSQL("CREATE TABLE " + constraint + "\"TRAININGS_PLAN_SESSION\" (" + //
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SERVER_ID\" INTEGER UNIQUE ," + // 1: server_id
                "\"TRAINING_PLAN_ID\" INTEGER," + // 2: training_plan_id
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
                "\"EXERCISE_IDENTIFIER\" INTEGER," + // 14: exercise_identifier
                "\"DISTANCE\" REAL," + // 15: distance
                "\"ACTUAL_TIME\" INTEGER," + // 16: actual_time
                "\"STARTS_AT\" INTEGER," + // 17: starts_at
                "\"FINISHES_AT\" INTEGER," + // 18: finishes_at
                "\"HEART_RATE_FROM\" INTEGER," + // 19: heart_rate_from
                "\"HEART_RATE_TO\" INTEGER," + // 20: heart_rate_to
                "\"ATHLETE_COMMENT\" TEXT," + // 21: athlete_comment
                "\"VIDEOS_AVAILABLE_OFFLINE\" INTEGER," + // 22: videos_available_offline
                "\"QUICK_FINISH\" INTEGER," + // 23: quick_finish
                "\"EXPERT_MODE\" INTEGER," + // 24: expert_mode
                "\"AGGREGATED_RESULTS_JSON\" TEXT," + // 25: aggregated_results_json
                "\"META_DATA\" TEXT," + // 26: meta_data
                "\"ACTUAL_EXERTION_RATING\" INTEGER," + // 27: actual_exertion_rating
                "\"MOOD_INDEX_AFTER\" INTEGER," +
                "\"MOOD_INDEX_BEFORE\" INTEGER);");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // When ifExists is false and the table is absent, execSQL throws.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TRAININGS_PLAN_SESSION\"";
        db.execSQL(sql);
    }

    /**
     * Holds the text of the joined SELECT once it is built; it is reused for every deep load
     * afterwards.
     */
    private String selectDeep;

    protected String getSelectDeep() {
        // The query text is assembled only on the first call; later calls return the cached
        // string.
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // Columns are appended as session (alias T), then plan (T0), then exercise (T1).
            // loadCurrentDeep relies on this exact order when it computes offsets.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getTrainingPlanDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getEnduranceExerciseDao().getAllColumns());
            builder.append(" FROM TRAININGS_PLAN_SESSION T");
            // LEFT JOIN keeps a session whose TRAINING_PLAN_ID is NULL or matches no stored plan;
            // the plan's columns then come back NULL.
            builder.append(" LEFT JOIN TRAINING_PLAN T0 ON T.\"TRAINING_PLAN_ID\"=T0.\"ID\"");
            // The exercise is joined the same way, so a session without a matching exercise row is
            // still returned.
            builder.append(" LEFT JOIN ENDURANCE_EXERCISE T1 ON T.\"EXERCISE_IDENTIFIER\"=T1.\"ID\"");
            // The trailing space lets loadDeep append WHERE directly after the last join.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }

    protected TrainingsPlanSession loadCurrentDeep(Cursor cursor, boolean lock) {
        // The session is read from column 0 onward; lock is passed through to loadCurrent
        // unchanged.
        TrainingsPlanSession entity = loadCurrent(cursor, 0, lock);
        // For example, if the session DAO reports 28 columns, the plan's columns start at index 28
        // and the exercise's columns start at 28 plus the plan DAO's column count.
        int offset = getAllColumns().length;

        // A to-one whose row is not stored locally is left unresolved: its setter would clear the
        // foreign key, and the next update would write that null back.
        TrainingPlan trainingPlan = loadCurrentOther(daoSession.getTrainingPlanDao(), cursor, offset);
        if (trainingPlan != null) {
            entity.setTrainingPlan(trainingPlan);
        }
        // The offset advances by the plan DAO's full column count even when no plan was found, so
        // the exercise's columns are still read from the right place.
        offset += daoSession.getTrainingPlanDao().getAllColumns().length;

        EnduranceExercise enduranceExercise = loadCurrentOther(daoSession.getEnduranceExerciseDao(), cursor, offset);
        if (enduranceExercise != null) {
            entity.setEnduranceExercise(enduranceExercise);
        }

        return entity;
    }

    /**
     * Loads the session together with its training plan and endurance exercise in one query.
     */
    public TrainingsPlanSession loadDeep(Long key) {
        // Throws unless the table has exactly one primary-key column, because the WHERE clause
        // built below binds a single value.
        assertSinglePk();
        // A null key returns null without running any query.
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Adds an equality test with a ? placeholder on the T alias's key column, which the key
        // string below fills.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();

        // rawQuery takes string arguments, so the key is passed as its decimal text; a key of 42
        // is passed as "42".
        String[] keyArray = new String[]{key.toString()};
        Cursor cursor = db.rawQuery(sql, keyArray);

        try {
            // If there is no row, no session has that id, and the method returns null.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // Called with lock set to true.
            return loadCurrentDeep(cursor, true);
        } finally {
            // The cursor is closed on every path, including the null return and the exception.
            cursor.close();
        }
    }

    /**
     * Properties of entity TrainingsPlanSession.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 27 match the readEntity offsets. MOOD_INDEX_AFTER and MOOD_INDEX_BEFORE
         * have no entry here, so queries cannot name them through this class.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Server_id = new Property(1, Long.class, "server_id", false, "SERVER_ID");
        public final static Property Training_plan_id = new Property(2, Long.class, "training_plan_id", false, "TRAINING_PLAN_ID");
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
        public final static Property Exercise_identifier = new Property(14, Long.class, "exercise_identifier", false, "EXERCISE_IDENTIFIER");
        public final static Property Distance = new Property(15, Double.class, "distance", false, "DISTANCE");
        public final static Property Actual_time = new Property(16, Long.class, "actual_time", false, "ACTUAL_TIME");
        public final static Property Starts_at = new Property(17, java.util.Date.class, "starts_at", false, "STARTS_AT");
        public final static Property Finishes_at = new Property(18, java.util.Date.class, "finishes_at", false, "FINISHES_AT");
        public final static Property Heart_rate_from = new Property(19, Integer.class, "heart_rate_from", false, "HEART_RATE_FROM");
        public final static Property Heart_rate_to = new Property(20, Integer.class, "heart_rate_to", false, "HEART_RATE_TO");
        public final static Property Athlete_comment = new Property(21, String.class, "athlete_comment", false, "ATHLETE_COMMENT");
        public final static Property Videos_available_offline = new Property(22, Boolean.class, "videos_available_offline", false, "VIDEOS_AVAILABLE_OFFLINE");
        public final static Property Quick_finish = new Property(23, Boolean.class, "quick_finish", false, "QUICK_FINISH");
        public final static Property Expert_mode = new Property(24, Boolean.class, "expert_mode", false, "EXPERT_MODE");
        public final static Property Aggregated_results_json = new Property(25, String.class, "aggregated_results_json", false, "AGGREGATED_RESULTS_JSON");
        public final static Property Meta_data = new Property(26, String.class, "meta_data", false, "META_DATA");
        public final static Property Actual_exertion_rating = new Property(27, Integer.class, "actual_exertion_rating", false, "ACTUAL_EXERTION_RATING");
    }

}
