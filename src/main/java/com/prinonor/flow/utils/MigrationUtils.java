package com.prinonor.flow.utils;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.prinonor.flow.AndroidFlowApplication;
import com.prinonor.flow.model.greenObjects.DaoMaster;
import com.prinonor.flow.model.greenObjects.Event;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * We implemented for every database version their own migration of the database schema. If every migration is
 * performed one after another (in ascending order of current version number) with the current version number as
 * switch-variable, we achieve a robust handling.
 */
public class MigrationUtils {

    /**
     * Only oldVersion picks the path; newVersion appears only in the log line. Statements run
     * strictly in the written order, so a later case may rely on every table and column that the
     * earlier cases create.
     */
    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i("greenDAO", "Changing schema from version " + oldVersion + " to " + newVersion);

        // Shown before the first statement and hidden only after the final SYNCED_AT reset, so it
        // covers the whole migration.
        IntentUtils.showMigrationActivity(AndroidFlowApplication.getContext());
        // No case before 61 ends in break, so entering at oldVersion runs that case and every case
        // below it. Example: oldVersion 57 adds EVENT.TP_SESSION_ID, then SERVER_ID if it is
        // missing, then ACTUAL_EXERTION_RATING, then creates LIBRARY_SESSION and breaks. Versions
        // without a label, such as 52, 54, anything below 36 or above 61, go straight to default.
        switch (oldVersion) {
            case 36:
            case 37:
            case 38:
            case 39:
            case 40:
            case 41:
                // Versions 36 to 41 share this step. VITAL is dropped only if present, while the
                // new tables are created without IF NOT EXISTS, so none of them may exist yet.
                db.execSQL("ALTER TABLE 'ATHLETE' ADD 'VITAL_MONITOR_EMAIL' TEXT");
                db.execSQL("ALTER TABLE 'ATHLETE' ADD 'UNITSYSTEM' TEXT");
                db.execSQL("DROP TABLE IF EXISTS 'VITAL'");
                db.execSQL("CREATE TABLE 'VITAL_SET2_VALUE' ('ID' INTEGER PRIMARY KEY ,'VITAL_SET_ID' INTEGER NOT NULL ,'NAME' TEXT,'VALUE' TEXT);");
                db.execSQL("ALTER TABLE 'RECORDING' ADD 'PARAMETERS' TEXT"); // column PARAMETERS in table RECORDING
                db.execSQL("CREATE TABLE 'VITALMONITOR' ('ID' INTEGER PRIMARY KEY ,'ATHLETE_ID' INTEGER,'UPDATED_AT' INTEGER,'CREATED_AT' INTEGER,'STATE' TEXT,'BIO_AGE' REAL,'BPM' REAL,'REGENERATION' REAL,'RECOMMENDATION' REAL,'RECOMMENDATION_ENDURANCE' REAL,'RECOMMENDATION_STRENGTH' REAL,'STRESS' REAL,'HRV_INDEX' REAL,'WEIGHT' REAL,'SLEEP_DURATION' REAL,'SLEEP_QUALITY' REAL,'CURRENT_PHYSICAL_CONDITION' REAL,'LAST_TRAINING_INTENSITY' REAL,'WORKLOAD' REAL);"); // table 'VITALMONITOR'
                db.execSQL("CREATE TABLE 'VITAL_PARAMETER' ('ID' INTEGER PRIMARY KEY ,'ORGANIZATION_ID' INTEGER,'NAME' TEXT,'UNIT' TEXT,'TITLE' TEXT,'INPUT_TYPE' TEXT,'SELECT_LIST' TEXT,'DESCRIPTION' TEXT);"); // table 'VITAL_PARAMETER'
            case 42:
                // ALTER TABLE ADD appends columns at the end, and the rebuild in case 43 copies
                // rows with SELECT *, which relies on QUICK_FINISH and EXPERT_MODE being the last
                // two columns of TRAININGS_PLAN_SESSION.
                db.execSQL("ALTER TABLE 'TRAINING_PLAN_EXERCISE' ADD 'ACTUAL_INTENSITY' TEXT"); // column ACTUAL_INTENSITY in table TRAINING_PLAN_EXERCISE
                db.execSQL("ALTER TABLE 'TRAINING_PLAN_EXERCISE' ADD 'TARGET_INTENSITY' TEXT"); // TARGET_INTENSITY
                db.execSQL("ALTER TABLE 'TRAINING_PLAN_EXERCISE' ADD 'ACTUAL_REST_TIME' TEXT"); // ACTUAL_REST_TIME
                db.execSQL("ALTER TABLE 'TRAINING_PLAN_EXERCISE' ADD 'TARGET_REST_TIME' TEXT"); // TARGET_REST_TIME
                db.execSQL("ALTER TABLE 'TRAININGS_PLAN_SESSION' ADD 'QUICK_FINISH' INTEGER"); // QUICK_FINISH
                db.execSQL("ALTER TABLE 'TRAININGS_PLAN_SESSION' ADD 'EXPERT_MODE' INTEGER"); // EXPERT_MODE
            case 43:
                db.execSQL("CREATE TABLE 'ENDURANCE_EXERCISE' ('ID' INTEGER PRIMARY KEY ,'EXERCISE_NAME' TEXT,'PURPOSE_DESCRIPTION' TEXT,'TAKE_CARE_TO_DESCRIPTION' TEXT,'CREATED_AT' INTEGER,'UPDATED_AT' INTEGER);"); // table 'ENDURANCE_EXERCISE'
                // The session table is rebuilt by renaming, creating, copying and dropping. INSERT
                // ... SELECT * maps columns by position, so the old table must have the same
                // number of columns, in the same order, as the new definition.
                db.execSQL("ALTER TABLE 'TRAININGS_PLAN_SESSION' RENAME TO 'TRAININGS_PLAN_SESSION_OLD'"); // Table 'TRAININGS_PLAN_SESSION'
                db.execSQL("CREATE TABLE 'TRAININGS_PLAN_SESSION' ('ID' INTEGER PRIMARY KEY ,'TRAINING_PLAN_ID' INTEGER,'CREATED_AT' INTEGER,'DESCRIPTION' TEXT,'FINISHED_AT' INTEGER,'MOOD_INDEX_AFTER' INTEGER,'MOOD_INDEX_BEFORE' INTEGER,'NAME' TEXT,'NUMBER' INTEGER,'PARENT_NUMBER' INTEGER,'SKIPPED' INTEGER,'STARTED_AT' INTEGER,'SYNCED_AT' INTEGER,'TYPE' TEXT,'UPDATED_AT' INTEGER,'EXERCISE_IDENTIFIER' INTEGER,'DISTANCE' REAL,'STARTS_AT' INTEGER,'FINISHES_AT' INTEGER,'HEART_RATE_FROM' INTEGER,'HEART_RATE_TO' INTEGER,'ATHLETE_COMMENT' TEXT,'ATHLETE_ID' INTEGER,'VIDEOS_AVAILABLE_OFFLINE' INTEGER,'QUICK_FINISH' INTEGER,'EXPERT_MODE' INTEGER);");
                db.execSQL("INSERT INTO 'TRAININGS_PLAN_SESSION' SELECT * FROM 'TRAININGS_PLAN_SESSION_OLD'");
                // EXERCISE_IDENTIFIER may still hold the text values 'Running' and 'Cycling'.
                // These two updates replace them with the fixed numbers 660 and 661 and leave
                // every other value as it is.
                db.execSQL("UPDATE 'TRAININGS_PLAN_SESSION' SET EXERCISE_IDENTIFIER=660 WHERE EXERCISE_IDENTIFIER='Running'");
                db.execSQL("UPDATE 'TRAININGS_PLAN_SESSION' SET EXERCISE_IDENTIFIER=661 WHERE EXERCISE_IDENTIFIER='Cycling'");
                // The old copy is dropped only after its rows are in the new table.
                db.execSQL("DROP TABLE 'TRAININGS_PLAN_SESSION_OLD'");
            case 44:
                db.execSQL("ALTER TABLE 'ATHLETE' ADD 'PREFERRED_ROLE' TEXT");
            case 45:
                db.execSQL("ALTER TABLE 'ATHLETE' ADD 'SYNCED_AT' INTEGER");
            case 46:
            case 47:
            case 48:
            case 49:
                // The athlete table is rebuilt with an AUTOINCREMENT key and its rows are copied
                // by position, so the backup must have the same 21 columns, in the order declared
                // below.
                db.execSQL("ALTER TABLE 'ATHLETE' RENAME TO 'ATHLETE_BACKUP'");
                db.execSQL("CREATE TABLE \"ATHLETE\" (\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"SPORT_ID\" INTEGER,\"BIRTHDATE\" TEXT,\"COUNTRY\" TEXT,\"EMAIL\" TEXT,\"PASSWORD\" TEXT,\"FIRSTNAME\" TEXT,\"GENDER\" TEXT,\"LASTNAME\" TEXT,\"MOBILE_IMAGE_URL\" TEXT,\"POSITION\" TEXT,\"IMAGE\" BLOB,\"LAST_AUTHENTICATED\" INTEGER,\"LAST_LOGIN\" INTEGER,\"CURRENT_PACKAGE\" TEXT,\"AGE\" INTEGER,\"PARTNER_NAME\" TEXT,\"VITAL_MONITOR_EMAIL\" TEXT,\"UNITSYSTEM\" TEXT,\"PREFERRED_ROLE\" TEXT,\"SYNCED_AT\" INTEGER);");
                db.execSQL("INSERT INTO 'ATHLETE' SELECT * FROM 'ATHLETE_BACKUP'");
                db.execSQL("DROP TABLE 'ATHLETE_BACKUP'");
                // From here on, every table is dropped and recreated empty, so its rows are
                // discarded rather than copied; ATHLETE is the only table in this step that keeps
                // its data. DROP TABLE without IF EXISTS throws when a table is absent, so each of
                // these tables must exist at this version.
                db.execSQL("DROP TABLE \"SPORT\"");
                db.execSQL("CREATE TABLE \"SPORT\" (\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"NAME\" TEXT);");
                db.execSQL("DROP TABLE \"VITALSET\"");
                db.execSQL("CREATE TABLE \"VITALSET\" (\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"SERVER_ID\" INTEGER UNIQUE ,\"CREATED_AT\" INTEGER,\"SYNCED_AT\" INTEGER,\"UPDATED_AT\" INTEGER);");
                db.execSQL("DROP TABLE \"VITAL_SET2_VALUE\"");
                db.execSQL("CREATE TABLE \"VITAL_SET2_VALUE\" (\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"VITAL_SET_ID\" INTEGER NOT NULL ,\"NAME\" TEXT,\"VALUE\" TEXT);");
                db.execSQL("DROP TABLE \"TRAINING_PLAN\"");
                db.execSQL("CREATE TABLE \"TRAINING_PLAN\" (\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"DEMO\" INTEGER,\"DESCRIPTION\" TEXT,\"KIND\" TEXT,\"NAME\" TEXT,\"STATE\" TEXT,\"ASSIGNMENT_KIND\" TEXT,\"SYNCED_AT\" INTEGER,\"TYPE\" TEXT);");
                db.execSQL("DROP TABLE \"TRAININGS_PLAN_SESSION\"");
                db.execSQL("CREATE TABLE \"TRAININGS_PLAN_SESSION\" (\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"SERVER_ID\" INTEGER UNIQUE ,\"TRAINING_PLAN_ID\" INTEGER,\"CREATED_AT\" INTEGER,\"DESCRIPTION\" TEXT,\"FINISHED_AT\" INTEGER,\"MOOD_INDEX_AFTER\" INTEGER,\"MOOD_INDEX_BEFORE\" INTEGER,\"NAME\" TEXT,\"NUMBER\" INTEGER,\"PARENT_NUMBER\" INTEGER,\"SKIPPED\" INTEGER,\"STARTED_AT\" INTEGER,\"SYNCED_AT\" INTEGER,\"TYPE\" TEXT,\"UPDATED_AT\" INTEGER,\"EXERCISE_IDENTIFIER\" INTEGER,\"DISTANCE\" REAL,\"ACTUAL_TIME\" INTEGER,\"STARTS_AT\" INTEGER,\"FINISHES_AT\" INTEGER,\"HEART_RATE_FROM\" INTEGER,\"HEART_RATE_TO\" INTEGER,\"ATHLETE_COMMENT\" TEXT,\"VIDEOS_AVAILABLE_OFFLINE\" INTEGER,\"QUICK_FINISH\" INTEGER,\"EXPERT_MODE\" INTEGER,\"AGGREGATED_RESULTS_JSON\" TEXT);");
                db.execSQL("DROP TABLE \"TRAININGS_PLAN_GROUP\"");
                db.execSQL("CREATE TABLE \"TRAININGS_PLAN_GROUP\" (\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"PARENT_ID\" INTEGER,\"PARENT_SERVER_ID\" INTEGER,\"CREATED_AT\" INTEGER,\"DESCRIPTION\" TEXT,\"FINISHED_AT\" INTEGER,\"MOOD_INDEX_AFTER\" INTEGER,\"MOOD_INDEX_BEFORE\" INTEGER,\"NAME\" TEXT,\"NUMBER\" INTEGER,\"PARENT_NUMBER\" INTEGER,\"SKIPPED\" INTEGER,\"STARTED_AT\" INTEGER,\"SYNCED_AT\" INTEGER,\"TYPE\" TEXT,\"UPDATED_AT\" INTEGER,\"DISTANCE\" REAL,\"ACTUAL_TIME\" INTEGER,\"AGGREGATED_RESULTS_JSON\" TEXT);");
                db.execSQL("DROP TABLE \"TRAININGS_PLAN_CIRCUIT\"");
                db.execSQL("CREATE TABLE \"TRAININGS_PLAN_CIRCUIT\" (\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"PARENT_ID\" INTEGER,\"CREATED_AT\" INTEGER,\"DESCRIPTION\" TEXT,\"FINISHED_AT\" INTEGER,\"MOOD_INDEX_AFTER\" INTEGER,\"MOOD_INDEX_BEFORE\" INTEGER,\"NAME\" TEXT,\"NUMBER\" INTEGER,\"PARENT_NUMBER\" INTEGER,\"SKIPPED\" INTEGER,\"STARTED_AT\" INTEGER,\"SYNCED_AT\" INTEGER,\"TYPE\" TEXT,\"UPDATED_AT\" INTEGER);");
                db.execSQL("DROP TABLE \"TRAININGS_PLAN_SET\"");
                db.execSQL("CREATE TABLE \"TRAININGS_PLAN_SET\" (\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"PARENT_ID\" INTEGER,\"CREATED_AT\" INTEGER,\"DESCRIPTION\" TEXT,\"FINISHED_AT\" INTEGER,\"MOOD_INDEX_AFTER\" INTEGER,\"MOOD_INDEX_BEFORE\" INTEGER,\"NAME\" TEXT,\"NUMBER\" INTEGER,\"PARENT_NUMBER\" INTEGER,\"SKIPPED\" INTEGER,\"STARTED_AT\" INTEGER,\"SYNCED_AT\" INTEGER,\"TYPE\" TEXT,\"UPDATED_AT\" INTEGER);");
                db.execSQL("DROP TABLE \"TRAINING_PLAN_EXERCISE_SLOT\"");
                db.execSQL("CREATE TABLE \"TRAINING_PLAN_EXERCISE_SLOT\" (\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"TRAININGS_PLAN_SET_ID\" INTEGER,\"CREATED_AT\" INTEGER,\"EXCHANGE_REASON\" TEXT,\"EXCHANGEABLE\" INTEGER,\"EXERCISE_NUMBER\" INTEGER,\"ORIGINAL_EXERCISE_NUMBER\" INTEGER,\"FINISHED_AT\" INTEGER,\"SKIPPED\" INTEGER,\"STARTED_AT\" INTEGER,\"SYNCED_AT\" INTEGER,\"UPDATED_AT\" INTEGER,\"TRAINER_COMMENT\" TEXT,\"ATHLETE_COMMENT\" TEXT);");
                db.execSQL("DROP TABLE \"TRAINING_PLAN_EXERCISE\"");
                db.execSQL("CREATE TABLE \"TRAINING_PLAN_EXERCISE\" (\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"TRAININGS_PLAN_EXERCISE_SLOT_ID\" INTEGER,\"EXERCISE_ID\" INTEGER,\"CREATED_AT\" INTEGER,\"ACTUAL_CADENCE\" TEXT,\"ACTUAL_DISTANCE\" TEXT,\"ACTUAL_HEART_RATE_FROM\" TEXT,\"ACTUAL_HEART_RATE_TO\" TEXT,\"ACTUAL_REPETITIONS\" TEXT,\"ACTUAL_TIME\" TEXT,\"ACTUAL_WEIGHT\" TEXT,\"ORDER\" INTEGER,\"SELECTED\" INTEGER,\"SYNCED_AT\" INTEGER,\"TARGET_CADENCE\" TEXT,\"TARGET_DISTANCE\" TEXT,\"TARGET_HEART_RATE_FROM\" TEXT,\"TARGET_HEART_RATE_TO\" TEXT,\"TARGET_REPETITIONS\" TEXT,\"TARGET_TIME\" TEXT,\"TARGET_WEIGHT\" TEXT,\"UPDATED_AT\" INTEGER,\"ACTUAL_INTENSITY\" TEXT,\"TARGET_INTENSITY\" TEXT,\"ACTUAL_REST_TIME\" TEXT,\"TARGET_REST_TIME\" TEXT);");
                db.execSQL("DROP TABLE \"TRAINING_INTERVAL\"");
                db.execSQL("CREATE TABLE \"TRAINING_INTERVAL\" (\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"TRAINING_PLAN_EXERCISE_ID\" INTEGER,\"CREATED_AT\" INTEGER,\"DURATION\" INTEGER,\"DURATION_UNIT\" TEXT,\"KIND\" TEXT,\"ORDER_TIMESTAMP\" REAL,\"VALUE\" REAL,\"VALUE2\" REAL,\"ZONE\" TEXT);");
                db.execSQL("DROP TABLE \"EXERCISE\"");
                db.execSQL("CREATE TABLE \"EXERCISE\" (\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"EXERCISE_NAME\" TEXT,\"IS_PAUSE\" INTEGER,\"MOVEMENT_DESCRIPTION\" TEXT,\"PURPOSE_DESCRIPTION\" TEXT,\"STARTING_POSITION_DESCRIPTION\" TEXT,\"TAKE_CARE_TO_DESCRIPTION\" TEXT,\"VIDEO_ID\" TEXT,\"VIDEO_LINK_MOBILE\" TEXT,\"VIDEO_PLAYER_LINK\" TEXT,\"VIDEO_THUMBNAIL_URL\" TEXT);");
                db.execSQL("DROP TABLE \"EDITABLE_PARAMETER\"");
                db.execSQL("CREATE TABLE \"EDITABLE_PARAMETER\" (\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"PARAMETER\" TEXT,\"EXERCISE_ID\" INTEGER);");
                db.execSQL("DROP TABLE \"EXERCISE2_BODY_PART\"");
                db.execSQL("CREATE TABLE \"EXERCISE2_BODY_PART\" (\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"EXERCISE_ID\" INTEGER,\"BODY_PART_ID\" INTEGER);");
                db.execSQL("DROP TABLE \"BODY_PART\"");
                db.execSQL("CREATE TABLE \"BODY_PART\" (\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"NAME\" TEXT);");
                db.execSQL("DROP TABLE \"EXERCISE2_EQUIPMENT\"");
                db.execSQL("CREATE TABLE \"EXERCISE2_EQUIPMENT\" (\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"EXERCISE_ID\" INTEGER,\"EQUIPMENT_ID\" INTEGER);");
                db.execSQL("DROP TABLE \"EQUIPMENT\"");
                db.execSQL("CREATE TABLE \"EQUIPMENT\" (\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"NAME\" TEXT);");
                db.execSQL("DROP TABLE \"RECORDING\"");
                db.execSQL("CREATE TABLE \"RECORDING\" (\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"SERVER_ID\" INTEGER UNIQUE ,\"RECORDABLE_ID\" INTEGER,\"HOLDER_TYPE\" TEXT,\"RECORDABLE_SERVER_ID\" INTEGER,\"RECORDING_TYPE\" TEXT,\"RECORDABLE_TYPE\" TEXT,\"PARAMETERS_JSON\" TEXT,\"SYNCED_AT\" INTEGER);");
                // Dropping a table also removes its indexes, so the index on RECORDABLE_SERVER_ID
                // has to be created again with the new table.
                db.execSQL("CREATE INDEX IDX_RECORDING_RECORDABLE_SERVER_ID ON RECORDING (\"RECORDABLE_SERVER_ID\");");
                db.execSQL("DROP TABLE \"RECORD\"");
                db.execSQL("CREATE TABLE \"RECORD\" (\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"SERVER_ID\" INTEGER UNIQUE ,\"RECORDING_ID\" INTEGER,\"RECORDING_SERVER_ID\" INTEGER,\"T\" REAL,\"HR\" REAL,\"LATITUDE\" REAL,\"LONGITUDE\" REAL,\"ACCU\" REAL,\"ALTITUDE\" REAL,\"V\" REAL,\"PACE\" REAL);");
                // Same as for RECORDING: the index on RECORDING_SERVER_ID goes with the dropped
                // table and is rebuilt here.
                db.execSQL("CREATE INDEX IDX_RECORD_RECORDING_SERVER_ID ON RECORD (\"RECORDING_SERVER_ID\");");
                db.execSQL("DROP TABLE \"EVENT\"");
                db.execSQL("CREATE TABLE \"EVENT\" (\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"TITLE\" TEXT,\"DESCRIPTION\" TEXT,\"START\" INTEGER,\"END\" INTEGER,\"ALL_DAY\" INTEGER,\"EVENT_TYPE\" TEXT);");
                db.execSQL("DROP TABLE \"MESSAGE\"");
                db.execSQL("CREATE TABLE \"MESSAGE\" (\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"SERVER_ID\" INTEGER UNIQUE ,\"BODY\" TEXT,\"CONVERSATION_ID\" INTEGER,\"SENDER_ID\" INTEGER,\"CREATED_AT\" INTEGER);");
                db.execSQL("DROP TABLE \"RECIPIENT\"");
                db.execSQL("CREATE TABLE \"RECIPIENT\" (\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"FIRSTNAME\" TEXT,\"LASTNAME\" TEXT,\"PREFERRED_ROLE\" TEXT);");
                db.execSQL("DROP TABLE \"RECIPIENT2_CONVERSATION\"");
                db.execSQL("CREATE TABLE \"RECIPIENT2_CONVERSATION\" (\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"CONVERSATION_ID\" INTEGER,\"RECIPIENT_ID\" INTEGER);");
                db.execSQL("DROP TABLE \"CONVERSATION\"");
                db.execSQL("CREATE TABLE \"CONVERSATION\" (\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"SERVER_ID\" INTEGER UNIQUE ,\"SUBJECT\" TEXT,\"ATHLETE_ID\" INTEGER,\"LAST_MESSAGE_AT\" INTEGER,\"CREATED_AT\" INTEGER,\"UPDATED_AT\" INTEGER,\"UNREAD\" INTEGER,\"DELETED\" INTEGER);");
                db.execSQL("DROP TABLE \"TRAINING_PLAN_TEMPLATE\"");
                db.execSQL("CREATE TABLE \"TRAINING_PLAN_TEMPLATE\" (\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"NAME\" TEXT,\"DESCRIPTION\" TEXT,\"TARGET\" TEXT);");
                db.execSQL("DROP TABLE \"TEMPLATE_CATEGORY\"");
                db.execSQL("CREATE TABLE \"TEMPLATE_CATEGORY\" (\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"NAME\" TEXT);");
                db.execSQL("DROP TABLE \"TEMPLATE2_CATEGORY\"");
                db.execSQL("CREATE TABLE \"TEMPLATE2_CATEGORY\" (\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"TEMPLATE_ID\" INTEGER,\"CATEGORY_ID\" INTEGER);");
                db.execSQL("DROP TABLE \"PERFORMANCE_PARAMETER\"");
                db.execSQL("CREATE TABLE \"PERFORMANCE_PARAMETER\" (\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"ZONE\" TEXT,\"SET_ID\" INTEGER);");
                db.execSQL("DROP TABLE \"RANGE\"");
                db.execSQL("CREATE TABLE \"RANGE\" (\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"NAME\" TEXT,\"FROM\" REAL,\"TO\" REAL,\"PARAMETER_ID\" INTEGER);");
                db.execSQL("DROP TABLE \"PERFORMANCE_PARAMETER_MAXIMUM\"");
                db.execSQL("CREATE TABLE \"PERFORMANCE_PARAMETER_MAXIMUM\" (\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"HEARTRATE\" REAL,\"POWER\" REAL,\"LACTATE\" REAL);");
                db.execSQL("DROP TABLE \"PERFORMANCE_PARAMETER_SET\"");
                db.execSQL("CREATE TABLE \"PERFORMANCE_PARAMETER_SET\" (\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"MAXIMUM_ID\" INTEGER,\"CREATOR_ID\" INTEGER,\"CREATED_AT\" INTEGER,\"UPDATED_AT\" INTEGER);");
                db.execSQL("DROP TABLE \"VITALMONITOR\"");
                db.execSQL("CREATE TABLE \"VITALMONITOR\" (\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"UPDATED_AT\" INTEGER,\"CREATED_AT\" INTEGER,\"STATE\" TEXT,\"BIO_AGE\" REAL,\"BPM\" REAL,\"REGENERATION\" REAL,\"RECOMMENDATION\" REAL,\"RECOMMENDATION_ENDURANCE\" REAL,\"RECOMMENDATION_STRENGTH\" REAL,\"STRESS\" REAL,\"HRV_INDEX\" REAL,\"WEIGHT\" REAL,\"SLEEP_DURATION\" REAL,\"SLEEP_QUALITY\" REAL,\"CURRENT_PHYSICAL_CONDITION\" REAL,\"LAST_TRAINING_INTENSITY\" REAL,\"WORKLOAD\" REAL);");
                db.execSQL("DROP TABLE \"VITAL_PARAMETER\"");
                db.execSQL("CREATE TABLE \"VITAL_PARAMETER\" (\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"NAME\" TEXT,\"UNIT\" TEXT,\"TITLE\" TEXT,\"INPUT_TYPE\" TEXT,\"SELECT_LIST\" TEXT,\"DESCRIPTION\" TEXT);");
                db.execSQL("DROP TABLE \"ENDURANCE_EXERCISE\"");
                db.execSQL("CREATE TABLE \"ENDURANCE_EXERCISE\" (\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"EXERCISE_NAME\" TEXT,\"PURPOSE_DESCRIPTION\" TEXT,\"TAKE_CARE_TO_DESCRIPTION\" TEXT,\"CREATED_AT\" INTEGER,\"UPDATED_AT\" INTEGER);");
                // Dropped without being recreated. Like the drops above, it must exist here or the
                // statement throws.
                db.execSQL("DROP TABLE \"CONVERSATIONS_TO_DELETE\"");
            case 50:
                // Deletes each session that has at least one complete chain of group, circuit,
                // set, exercise slot, exercise and interval below it; the inner joins skip any
                // session whose chain stops at some level. Only session rows are removed by this
                // statement, and rows in the child tables stay.
                db.execSQL("DELETE FROM TRAININGS_PLAN_SESSION WHERE ID IN (SELECT DISTINCT TRAININGS_PLAN_SESSION.ID FROM TRAININGS_PLAN_SESSION\n" +
                        "INNER JOIN TRAININGS_PLAN_GROUP\n" +
                        "ON TRAININGS_PLAN_SESSION.ID = TRAININGS_PLAN_GROUP.PARENT_ID\n" +
                        "INNER JOIN TRAININGS_PLAN_CIRCUIT\n" +
                        "ON TRAININGS_PLAN_GROUP.ID = TRAININGS_PLAN_CIRCUIT.PARENT_ID\n" +
                        "INNER JOIN TRAININGS_PLAN_SET\n" +
                        "ON TRAININGS_PLAN_CIRCUIT.ID = TRAININGS_PLAN_SET.PARENT_ID\n" +
                        "INNER JOIN TRAINING_PLAN_EXERCISE_SLOT\n" +
                        "ON TRAININGS_PLAN_SET.ID = TRAINING_PLAN_EXERCISE_SLOT.TRAININGS_PLAN_SET_ID\n" +
                        "INNER JOIN TRAINING_PLAN_EXERCISE\n" +
                        "ON TRAINING_PLAN_EXERCISE_SLOT.ID = TRAINING_PLAN_EXERCISE.TRAININGS_PLAN_EXERCISE_SLOT_ID\n" +
                        "INNER JOIN TRAINING_INTERVAL\n" +
                        "ON TRAINING_PLAN_EXERCISE.ID = TRAINING_INTERVAL.TRAINING_PLAN_EXERCISE_ID);");
                // The interval table gets a new layout and starts empty; no old rows are copied
                // into it.
                db.execSQL("DROP TABLE 'TRAINING_INTERVAL'");
                db.execSQL("CREATE TABLE \"TRAINING_INTERVAL\" (\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"INTERVAL_KIND\" TEXT,\"TARGET_VALUE\" REAL,\"FREE_INTERVAL_KIND\" TEXT,\"FREE_INTERVAL_VALUE\" REAL,\"TRAINING_PLAN_EXERCISE_ID\" INTEGER,\"ORDER_TIMESTAMP\" REAL,\"ENDURANCE_ZONE_JSON\" TEXT);");
                // IF EXISTS lets these drops succeed whether or not the tables are present at this
                // point.
                db.execSQL("DROP TABLE IF EXISTS 'RANGE'");
                db.execSQL("DROP TABLE IF EXISTS 'PERFORMANCE_PARAMETER'");
                db.execSQL("DROP TABLE IF EXISTS 'PERFORMANCE_PARAMETER_SET'");
                db.execSQL("DROP TABLE IF EXISTS 'PERFORMANCE_PARAMETER_MAXIMUM'");
                db.execSQL("CREATE TABLE \"ENDURANCE_ZONES_SET\" (\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"PERFORMANCE_PARAMETER_NAME\" TEXT,\"UNIT\" TEXT,\"SYSTEM_PROVIDED\" INTEGER,\"ZONES_JSON\" TEXT);");
                db.execSQL("CREATE TABLE \"ENDURANCE_EXERCISE2_ZONES_SET\" (\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"ENDURANCE_EXERCISES_ID\" INTEGER,\"ENDURANCE_ZONES_ID\" INTEGER);");
                // Rows that already exist get NULL in the new T_END column.
                db.execSQL("ALTER TABLE 'RECORD' ADD 'T_END' REAL");
            case 51:
                db.execSQL("ALTER TABLE 'TRAININGS_PLAN_SESSION' ADD 'META_DATA' TEXT");
            case 53:
                db.execSQL("ALTER TABLE 'EVENT' ADD 'ATHLETE_ID' INTEGER");
                db.execSQL("ALTER TABLE 'ATHLETE' ADD 'LOGO_IMAGE_URL' TEXT");
            case 55:
                db.execSQL("ALTER TABLE 'EVENT' ADD 'TP_SESSION_SERVER_ID' INTEGER");
                db.execSQL("ALTER TABLE 'EVENT' ADD 'SYNCED_AT' INTEGER");
            case 56:
                db.execSQL("ALTER TABLE 'EVENT' ADD 'STATE' TEXT");
                // Rows already there get the open state until the full resync brings the server's.
                db.execSQL("UPDATE 'EVENT' SET 'STATE' = ?", new Object[]{Event.State.OPEN.toString()});
            case 57:
                db.execSQL("ALTER TABLE 'EVENT' ADD 'TP_SESSION_ID' INTEGER");
            case 58:
                // ALTER TABLE ADD fails when the column name already exists, so this step checks
                // first and can also run on an EVENT table that already has SERVER_ID.
                if (!columnExists(db, "EVENT", "SERVER_ID")) {
                    db.execSQL("ALTER TABLE 'EVENT' ADD 'SERVER_ID' INTEGER");
                }
            case 59:
            // Version 59 has no step of its own and continues straight into the version 60 step.
            case 60:
                db.execSQL("ALTER TABLE 'TRAININGS_PLAN_SESSION' ADD 'ACTUAL_EXERTION_RATING' INTEGER");
            case 61:
                // Created without IF NOT EXISTS, so the statement throws if LIBRARY_SESSION is
                // already there.
                db.execSQL("CREATE TABLE \"LIBRARY_SESSION\" (\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"NAME\" TEXT,\"DURATION\" INTEGER);");
                // This is the only break in the chain. A new version step placed above it, with
                // the break moved to its end, is reached by every older version through
                // fall-through.
                break;
            default:
                // Reached for any oldVersion without a label. All stored data is lost: every table
                // is dropped and DaoMaster builds the current schema from scratch, and no rows are
                // carried over.
                Log.e("greenDAO",
                        "Destroying whole database! No onUpgrade-case for upgrading from schema " + oldVersion + "!");
                dropAllExistingTables(db);
                DaoMaster.createAllTables(db, false);
                break;
        }

        // Clear the athlete's SYNCED_AT after every migration
        db.execSQL("UPDATE 'ATHLETE' SET SYNCED_AT=NULL");
        // Not reached if any statement above throws, because nothing in this method catches
        // exceptions.
        IntentUtils.hideMigrationActivity(AndroidFlowApplication.getContext());
    }

    /**
     * Rebuilds tableName without columnsToRemove. The current column names are read and the
     * unwanted ones removed, then the table is renamed to tableName + "_old" and
     * createTableCommand makes the new table. The kept columns are copied by name and the old copy
     * is dropped. createTableCommand must create a table called tableName that has every kept
     * column. Example: with columns ID, NAME and NOTE and NOTE removed, the copy uses "ID,NAME".
     */
    private static void dropColumn(SQLiteDatabase db, String createTableCommand, String tableName,
                                   String[] columnsToRemove) throws SQLException {
        String tempTableName = tableName + "_old";
        List<String> updatedTableColumns = getTableColumns(db, tableName);
        // Remove the columns we don't want anymore from the table's list of columns
        updatedTableColumns.removeAll(Arrays.asList(columnsToRemove));

        String columnsSeparated = StringUtils.join(updatedTableColumns, ",");

        // Renaming first frees tableName for createTableCommand. If a table named tableName +
        // "_old" already exists, the rename fails and nothing after it runs.
        db.execSQL("ALTER TABLE " + tableName + " RENAME TO " + tempTableName + ";");

        // Re-create the table
        db.execSQL(createTableCommand);

        // The column list is named on both sides, so rows are copied by name rather than by
        // position, and the new table may order its columns differently or add more of them.
        db.execSQL("INSERT INTO " + tableName + "(" + columnsSeparated + ") SELECT " + columnsSeparated + " FROM " +
                tempTableName + ";");
        db.execSQL("DROP TABLE " + tempTableName + ";");
    }

    private static List<String> getTableColumns(SQLiteDatabase db, String tableName) {
        ArrayList<String> columns = new ArrayList<String>();
        String command = "pragma table_info(" + tableName + ");";
        Cursor cursor = db.rawQuery(command, null);
        while (cursor.moveToNext()) {
            columns.add(cursor.getString(cursor.getColumnIndex("name")));
        }
        cursor.close();
        return columns;
    }

    /**
     * Collects the name of every table in sqlite_master except android_metadata and
     * sqlite_sequence, then drops each one. The names are gathered and the cursor closed before
     * any DROP runs, so the catalogue being read does not change during the scan.
     */
    private static void dropAllExistingTables(SQLiteDatabase db) {
        final String SELECT_ALL_TABLES =
                "SELECT * FROM sqlite_master WHERE type='table';";
        List<String> tables = new ArrayList<>();
        Cursor cursor = db.rawQuery(SELECT_ALL_TABLES, null);
        // On an empty result moveToFirst fails and isAfterLast reports true, so the loop body
        // never runs.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            // Column 1 of sqlite_master is the name column, which follows type in its fixed column
            // order.
            String tableName = cursor.getString(1);
            if (!tableName.equals("android_metadata") && !tableName.equals("sqlite_sequence")) {
                tables.add(tableName);
            }
            cursor.moveToNext();
        }
        cursor.close();
        for (String tableName : tables) {
            db.execSQL("DROP TABLE IF EXISTS " + tableName);
        }
    }

    /**
     * Logs a warning, then passes both versions to onUpgrade unchanged, so the work starts at the
     * case for oldVersion. An oldVersion above 61 has no case and takes the default path that
     * drops and recreates every table.
     */
    public static void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w("greenDAO", "Downgrading schema by dropping all tables");
        onUpgrade(db, oldVersion, newVersion);
    }

    private static boolean columnExists(SQLiteDatabase db, String tableName, String columnName) {
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + tableName + ")", null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String name = cursor.getString(cursor.getColumnIndex("name"));
                    if (columnName.equalsIgnoreCase(name)) {
                        return true;
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return false;
    }
}
