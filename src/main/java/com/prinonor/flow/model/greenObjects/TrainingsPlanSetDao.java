/*
 * Maps TrainingsPlanSet objects to and from the TRAININGS_PLAN_SET SQLite table for greenDAO's
 * AbstractDao, which calls the overrides here to bind values, rebuild entities from cursors and
 * copy generated keys back. Column positions must line up across bindValues (1 to 13), readEntity
 * (offset + 0 to 12), createTable and Properties (0 to 12), so adding or moving a column means
 * changing all four together. Entities passed through a DAO that holds a session are attached to
 * it, which enables their lazy relationship getters and update(). The class also provides static
 * table creation and removal, plus a cached query that lists one circuit's sets by number.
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
 * DAO for table "TRAININGS_PLAN_SET".
 */
public class TrainingsPlanSetDao extends AbstractDao<TrainingsPlanSet, Long> {

    /**
     * Must match the table name written into the createTable and dropTable SQL.
     */
    public static final String TABLENAME = "TRAININGS_PLAN_SET";

    /**
     * Null when the config-only constructor is used; attached entities then get a null session, so
     * their relationship getters and update() throw.
     */
    private DaoSession daoSession;

    /**
     * Built on first use and then reused; creation is guarded by synchronized(this).
     */
    private Query<TrainingsPlanSet> trainingsPlanCircuit_TrainingsPlanSetListQuery;

    @Override
    protected void bindValues(SQLiteStatement stmt, TrainingsPlanSet entity) {
        // Needed because null fields are skipped rather than bound. Without clearing, a reused
        // statement would keep the previous entity's value in that slot, whereas a cleared slot
        // binds as SQL NULL.
        stmt.clearBindings();

        // Leaving id unbound inserts NULL into the INTEGER PRIMARY KEY AUTOINCREMENT column, so
        // SQLite picks the next row id, which updateKeyAfterInsert then copies back.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long parent_id = entity.getParent_id();
        if (parent_id != null) {
            stmt.bindLong(2, parent_id);
        }

        java.util.Date created_at = entity.getCreated_at();
        if (created_at != null) {
            // Dates are stored as milliseconds since the epoch via getTime, and readEntity
            // rebuilds them with new Date(long).
            stmt.bindLong(3, created_at.getTime());
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(4, description);
        }

        java.util.Date finished_at = entity.getFinished_at();
        if (finished_at != null) {
            stmt.bindLong(5, finished_at.getTime());
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(6, name);
        }

        Integer number = entity.getNumber();
        if (number != null) {
            stmt.bindLong(7, number);
        }

        Integer parent_number = entity.getParent_number();
        if (parent_number != null) {
            stmt.bindLong(8, parent_number);
        }

        Boolean skipped = entity.getSkipped();
        if (skipped != null) {
            // Stored as 1 or 0; readEntity reads any nonzero value as true and leaves NULL as
            // null.
            stmt.bindLong(9, skipped ? 1L : 0L);
        }

        java.util.Date started_at = entity.getStarted_at();
        if (started_at != null) {
            stmt.bindLong(10, started_at.getTime());
        }

        java.util.Date synced_at = entity.getSynced_at();
        if (synced_at != null) {
            stmt.bindLong(11, synced_at.getTime());
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(12, type);
        }

        java.util.Date updated_at = entity.getUpdated_at();
        if (updated_at != null) {
            stmt.bindLong(13, updated_at.getTime());
        }
    }

    @Override
    protected void attachEntity(TrainingsPlanSet entity) {
        super.attachEntity(entity);
        // Hands this DAO's session to each entity the base class attaches, so the entity's getters
        // can load related rows.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the row's first column, found at the given offset.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public TrainingsPlanSet readEntity(Cursor cursor, int offset) {
        // The offset lets this entity's columns start after other columns in a joined cursor. Only
        // offsets 0 to 12 are read, in constructor argument order, so the two mood columns never
        // reach the entity.
        TrainingsPlanSet entity = new TrainingsPlanSet(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // parent_id
                cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)), // created_at
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // description
                cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)), // finished_at
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // name
                cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // number
                cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // parent_number
                cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0, // skipped
                cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)), // started_at
                cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)), // synced_at
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // type
                cursor.isNull(offset + 12) ? null : new java.util.Date(cursor.getLong(offset + 12)) // updated_at
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TrainingsPlanSet entity, int offset) {
        // Refreshes an existing instance in place using the same column layout; every field is
        // overwritten, and a NULL column becomes null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setParent_id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setCreated_at(cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)));
        entity.setDescription(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFinished_at(cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)));
        entity.setName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setNumber(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setParent_number(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setSkipped(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        entity.setStarted_at(cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)));
        entity.setSynced_at(cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)));
        entity.setType(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setUpdated_at(cursor.isNull(offset + 12) ? null : new java.util.Date(cursor.getLong(offset + 12)));
    }

    @Override
    protected Long updateKeyAfterInsert(TrainingsPlanSet entity, long rowId) {
        // rowId is the id SQLite assigned; e.g. inserting with a null id that becomes row 42
        // leaves entity.getId() equal to 42.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TrainingsPlanSet entity) {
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

    public TrainingsPlanSetDao(DaoConfig config) {
        super(config);
    }

    /**
     * Only this constructor stores the session that attachEntity passes on to entities.
     */
    public TrainingsPlanSetDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, calling this on an existing table does nothing instead of
        // failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // MOOD_INDEX_AFTER and MOOD_INDEX_BEFORE have no property. They are created so that a fresh
        // table has the same columns as one upgraded by MigrationUtils.
        db.execSQL("CREATE TABLE " + constraint + "\"TRAININGS_PLAN_SET\" (" + //
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PARENT_ID\" INTEGER," + // 1: parent_id
                "\"CREATED_AT\" INTEGER," + // 2: created_at
                "\"DESCRIPTION\" TEXT," + // 3: description
                "\"FINISHED_AT\" INTEGER," + // 4: finished_at
                "\"NAME\" TEXT," + // 5: name
                "\"NUMBER\" INTEGER," + // 6: number
                "\"PARENT_NUMBER\" INTEGER," + // 7: parent_number
                "\"SKIPPED\" INTEGER," + // 8: skipped
                "\"STARTED_AT\" INTEGER," + // 9: started_at
                "\"SYNCED_AT\" INTEGER," + // 10: synced_at
                "\"TYPE\" TEXT," + // 11: type
                "\"UPDATED_AT\" INTEGER," + // 12: updated_at
                "\"MOOD_INDEX_AFTER\" INTEGER," +
                "\"MOOD_INDEX_BEFORE\" INTEGER);");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true, dropping a missing table succeeds without error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TRAININGS_PLAN_SET\"";
        db.execSQL(sql);
    }

    /**
     * Internal query to resolve the to-many relationship of TrainingsPlanCircuit, ordered by NUMBER.
     */
    public List<TrainingsPlanSet> _queryTrainingsPlanCircuit_TrainingsPlanSetList(Long parent_id) {
        // The lock covers only the lazy creation of the shared query, so it is built once and then
        // reused.
        synchronized (this) {
            if (trainingsPlanCircuit_TrainingsPlanSetListQuery == null) {
                QueryBuilder<TrainingsPlanSet> queryBuilder = queryBuilder();
                // eq(null) only sets up a placeholder parameter; the real parent id is supplied
                // below as parameter 0.
                queryBuilder.where(Properties.Parent_id.eq(null));
                queryBuilder.orderRaw("T.\"NUMBER\" ASC");
                trainingsPlanCircuit_TrainingsPlanSetListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own query instance, so setting the parameter here
        // does not change what another thread running the same query sees.
        Query<TrainingsPlanSet> query = trainingsPlanCircuit_TrainingsPlanSetListQuery.forCurrentThread();
        // E.g. parent_id 5 returns the sets whose PARENT_ID is 5, sorted by NUMBER as 1, 2, 3
        // whatever their insertion order.
        query.setParameter(0, parent_id);
        return query.list();
    }

    /**
     * Properties of entity TrainingsPlanSet.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal must equal the cursor offset used in readEntity, and the true flag marks Id
         * as the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Parent_id = new Property(1, Long.class, "parent_id", false, "PARENT_ID");
        public final static Property Created_at = new Property(2, java.util.Date.class, "created_at", false, "CREATED_AT");
        public final static Property Description = new Property(3, String.class, "description", false, "DESCRIPTION");
        public final static Property Finished_at = new Property(4, java.util.Date.class, "finished_at", false, "FINISHED_AT");
        public final static Property Name = new Property(5, String.class, "name", false, "NAME");
        public final static Property Number = new Property(6, Integer.class, "number", false, "NUMBER");
        public final static Property Parent_number = new Property(7, Integer.class, "parent_number", false, "PARENT_NUMBER");
        public final static Property Skipped = new Property(8, Boolean.class, "skipped", false, "SKIPPED");
        public final static Property Started_at = new Property(9, java.util.Date.class, "started_at", false, "STARTED_AT");
        public final static Property Synced_at = new Property(10, java.util.Date.class, "synced_at", false, "SYNCED_AT");
        public final static Property Type = new Property(11, String.class, "type", false, "TYPE");
        public final static Property Updated_at = new Property(12, java.util.Date.class, "updated_at", false, "UPDATED_AT");
    }

}
