/*
 * Persists Record entities in the RECORD table through greenDAO's AbstractDao and loads the
 * records that belong to one recording. bindValues, both readEntity forms, createTable and
 * Properties share one order of 13 columns. bindValues counts from parameter 1, while the readers
 * count from the cursor offset. After an insert, the SQLite row id is written back into the
 * entity. _queryRecording_LinkedRecords builds its parameterised query once, keeps it in a field,
 * and reuses it on later calls, sorted by the t column.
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
 * DAO for table "RECORD".
 */
public class RecordDao extends AbstractDao<Record, Long> {

    public static final String TABLENAME = "RECORD";

    /**
     * Stays null until the first _queryRecording_LinkedRecords call builds it under this DAO's
     * lock. After that, every thread shares it through forCurrentThread.
     */
    private Query<Record> recording_LinkedRecordsQuery;

    @Override
    protected void bindValues(SQLiteStatement stmt, Record entity) {
        // Resets all 13 parameters to NULL, so each field skipped below stays NULL instead of
        // keeping a value bound for a previous entity on a reused statement.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id is left unbound, so SQLite assigns the next row id and updateKeyAfterInsert
        // stores it in the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long server_id = entity.getServer_id();
        // SERVER_ID is UNIQUE, so binding a server id already held by another row makes the
        // statement fail. A null server id stays NULL, which SQLite allows in many rows.
        if (server_id != null) {
            stmt.bindLong(2, server_id);
        }

        Long recording_id = entity.getRecording_id();
        if (recording_id != null) {
            stmt.bindLong(3, recording_id);
        }

        Long recording_server_id = entity.getRecording_server_id();
        if (recording_server_id != null) {
            stmt.bindLong(4, recording_server_id);
        }

        // Each Double binds as REAL at its own position. For example, latitude is parameter 7 here
        // and cursor column offset + 6 in readEntity.
        Double t = entity.getT();
        if (t != null) {
            stmt.bindDouble(5, t);
        }

        Double hr = entity.getHr();
        if (hr != null) {
            stmt.bindDouble(6, hr);
        }

        Double latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindDouble(7, latitude);
        }

        Double longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindDouble(8, longitude);
        }

        Double accu = entity.getAccu();
        if (accu != null) {
            stmt.bindDouble(9, accu);
        }

        Double altitude = entity.getAltitude();
        if (altitude != null) {
            stmt.bindDouble(10, altitude);
        }

        Double v = entity.getV();
        if (v != null) {
            stmt.bindDouble(11, v);
        }

        Double pace = entity.getPace();
        if (pace != null) {
            stmt.bindDouble(12, pace);
        }

        Double t_end = entity.getT_end();
        if (t_end != null) {
            stmt.bindDouble(13, t_end);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, so the key is read from
        // column offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Record readEntity(Cursor cursor, int offset) {
        // Reads the 13 columns starting at offset. isNull is checked first because getLong and
        // getDouble cannot yield null, so a NULL column becomes a null field.
        Record entity = new Record(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // server_id
                cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // recording_id
                cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // recording_server_id
                cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4), // t
                cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5), // hr
                cursor.isNull(offset + 6) ? null : cursor.getDouble(offset + 6), // latitude
                cursor.isNull(offset + 7) ? null : cursor.getDouble(offset + 7), // longitude
                cursor.isNull(offset + 8) ? null : cursor.getDouble(offset + 8), // accu
                cursor.isNull(offset + 9) ? null : cursor.getDouble(offset + 9), // altitude
                cursor.isNull(offset + 10) ? null : cursor.getDouble(offset + 10), // v
                cursor.isNull(offset + 11) ? null : cursor.getDouble(offset + 11), // pace
                cursor.isNull(offset + 12) ? null : cursor.getDouble(offset + 12) // t_end
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Record entity, int offset) {
        // Overwrites every field of an existing instance in place, id included, from the same
        // columns as the two-argument form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setServer_id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setRecording_id(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setRecording_server_id(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setT(cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4));
        entity.setHr(cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5));
        entity.setLatitude(cursor.isNull(offset + 6) ? null : cursor.getDouble(offset + 6));
        entity.setLongitude(cursor.isNull(offset + 7) ? null : cursor.getDouble(offset + 7));
        entity.setAccu(cursor.isNull(offset + 8) ? null : cursor.getDouble(offset + 8));
        entity.setAltitude(cursor.isNull(offset + 9) ? null : cursor.getDouble(offset + 9));
        entity.setV(cursor.isNull(offset + 10) ? null : cursor.getDouble(offset + 10));
        entity.setPace(cursor.isNull(offset + 11) ? null : cursor.getDouble(offset + 11));
        entity.setT_end(cursor.isNull(offset + 12) ? null : cursor.getDouble(offset + 12));
    }

    @Override
    protected Long updateKeyAfterInsert(Record entity, long rowId) {
        // Stores the row id returned by the insert, so a Record saved with a null id holds its
        // database key afterwards.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Record entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // True tells the base class that Record instances may be modified, for example given their
        // id after insert.
        return true;
    }

    public RecordDao(DaoConfig config) {
        super(config);
    }

    public RecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same prefix goes into both CREATE statements below. With ifNotExists true, neither
        // the table nor its index causes an error when it already exists; with false, SQLite
        // raises an error for an existing one.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT keeps ids of deleted rows from being reused, and SERVER_ID is UNIQUE. A
        // second statement then indexes RECORDING_SERVER_ID, a column that is not part of the
        // RECORDING_ID filter in _queryRecording_LinkedRecords.
        db.execSQL("CREATE TABLE " + constraint + "\"RECORD\" (" + //
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SERVER_ID\" INTEGER UNIQUE ," + // 1: server_id
                "\"RECORDING_ID\" INTEGER," + // 2: recording_id
                "\"RECORDING_SERVER_ID\" INTEGER," + // 3: recording_server_id
                "\"T\" REAL," + // 4: t
                "\"HR\" REAL," + // 5: hr
                "\"LATITUDE\" REAL," + // 6: latitude
                "\"LONGITUDE\" REAL," + // 7: longitude
                "\"ACCU\" REAL," + // 8: accu
                "\"ALTITUDE\" REAL," + // 9: altitude
                "\"V\" REAL," + // 10: v
                "\"PACE\" REAL," + // 11: pace
                "\"T_END\" REAL);"); // 12: t_end
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_RECORD_RECORDING_SERVER_ID ON RECORD" +
                " (\"RECORDING_SERVER_ID\");");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // SQLite drops the RECORDING_SERVER_ID index together with the table. With ifExists false,
        // dropping a missing table raises an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RECORD\"";
        db.execSQL(sql);
    }

    /**
     * Internal query to resolve the to-many relationship of Recording, ordered by T.
     */
    public List<Record> _queryRecording_LinkedRecords(Long recording_id) {
        // The lock makes sure only one thread builds the shared query. Without it, two first
        // callers could each build one and overwrite the field.
        synchronized (this) {
            if (recording_LinkedRecordsQuery == null) {
                QueryBuilder<Record> queryBuilder = queryBuilder();
                // eq(null) only sets up parameter slot 0 for this condition. The real recording_id
                // is bound on each call through setParameter.
                queryBuilder.where(Properties.Recording_id.eq(null));
                // orderRaw inserts raw SQL. T is the alias greenDAO gives the queried table, so
                // rows sort by column T ascending. For example, t values 5.0, 1.0, 3.0 come back
                // as 1.0, 3.0, 5.0, and SQLite places NULL values first.
                queryBuilder.orderRaw("T.\"T\" ASC");
                recording_LinkedRecordsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives the calling thread its own instance, so the parameter set here
        // does not change a query running on another thread.
        Query<Record> query = recording_LinkedRecordsQuery.forCurrentThread();
        query.setParameter(0, recording_id);
        // Runs the query and returns every record with this recording_id, or an empty list when
        // there are none.
        return query.list();
    }

    /**
     * Properties of entity Record.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinals 0 to 12 match the cursor columns read in readEntity, and true marks Id as
         * the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Server_id = new Property(1, Long.class, "server_id", false, "SERVER_ID");
        public final static Property Recording_id = new Property(2, Long.class, "recording_id", false, "RECORDING_ID");
        public final static Property Recording_server_id = new Property(3, Long.class, "recording_server_id", false, "RECORDING_SERVER_ID");
        public final static Property T = new Property(4, Double.class, "t", false, "T");
        public final static Property Hr = new Property(5, Double.class, "hr", false, "HR");
        public final static Property Latitude = new Property(6, Double.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(7, Double.class, "longitude", false, "LONGITUDE");
        public final static Property Accu = new Property(8, Double.class, "accu", false, "ACCU");
        public final static Property Altitude = new Property(9, Double.class, "altitude", false, "ALTITUDE");
        public final static Property V = new Property(10, Double.class, "v", false, "V");
        public final static Property Pace = new Property(11, Double.class, "pace", false, "PACE");
        public final static Property T_end = new Property(12, Double.class, "t_end", false, "T_END");
    }

}
