/*
 * Maps Athlete objects to rows of the ATHLETE table in SQLite through greenDAO's AbstractDao.
 * Writes go through bindValues, which fills a prepared statement column by column. Reads go
 * through readEntity, which builds or refills an Athlete from a cursor. Three numberings must
 * agree: statement index n, cursor column offset + n - 1 and Property ordinal n - 1, and the
 * column order in createTable fixes all three. Null fields become SQL NULL and read back as null,
 * and the three dates are stored as epoch milliseconds. The row id is the key: an insert with a
 * null id lets SQLite choose it, and updateKeyAfterInsert copies it back.
 */
package com.prinonor.flow.model.greenObjects;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "ATHLETE".
 */
public class AthleteDao extends AbstractDao<Athlete, Long> {

    /**
     * Matches the quoted literal in createTable and dropTable. If one is renamed, the others must
     * change with it.
     */
    public static final String TABLENAME = "ATHLETE";

    /**
     * Fills the statement's 22 placeholders from the entity for an insert or update. It binds only
     * the fields that are not null.
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, Athlete entity) {
        // The statement can be reused from one entity to the next. Without this call, a field that
        // is null now would keep the value bound for the previous entity, because null fields
        // below are skipped rather than bound.
        stmt.clearBindings();

        Long id = entity.getId();
        // When id is null, index 1 stays unbound and is therefore NULL. For an INTEGER PRIMARY KEY
        // column, that makes SQLite assign the next row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long sport_id = entity.getSport_id();
        if (sport_id != null) {
            stmt.bindLong(2, sport_id);
        }

        String birthdate = entity.getBirthdate();
        if (birthdate != null) {
            stmt.bindString(3, birthdate);
        }

        String country = entity.getCountry();
        if (country != null) {
            stmt.bindString(4, country);
        }

        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(5, email);
        }

        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(6, password);
        }

        String firstname = entity.getFirstname();
        if (firstname != null) {
            stmt.bindString(7, firstname);
        }

        String gender = entity.getGender();
        if (gender != null) {
            stmt.bindString(8, gender);
        }

        String lastname = entity.getLastname();
        if (lastname != null) {
            stmt.bindString(9, lastname);
        }

        String mobile_image_url = entity.getMobile_image_url();
        if (mobile_image_url != null) {
            stmt.bindString(10, mobile_image_url);
        }

        String logo_image_url = entity.getLogo_image_url();
        if (logo_image_url != null) {
            stmt.bindString(11, logo_image_url);
        }

        String position = entity.getPosition();
        if (position != null) {
            stmt.bindString(12, position);
        }

        // The bytes go in as a BLOB. An empty array is not null, so it is stored as an empty blob
        // rather than as NULL.
        byte[] image = entity.getImage();
        if (image != null) {
            stmt.bindBlob(13, image);
        }

        // Dates are stored as milliseconds since the epoch. For example, a Date 1500 ms after the
        // epoch is bound as 1500, and readEntity rebuilds it with new Date(1500).
        java.util.Date last_authenticated = entity.getLast_authenticated();
        if (last_authenticated != null) {
            stmt.bindLong(14, last_authenticated.getTime());
        }

        java.util.Date last_login = entity.getLast_login();
        if (last_login != null) {
            stmt.bindLong(15, last_login.getTime());
        }

        String current_package = entity.getCurrent_package();
        if (current_package != null) {
            stmt.bindString(16, current_package);
        }

        Long age = entity.getAge();
        if (age != null) {
            stmt.bindLong(17, age);
        }

        String partner_name = entity.getPartner_name();
        if (partner_name != null) {
            stmt.bindString(18, partner_name);
        }

        String vital_monitor_email = entity.getVital_monitor_email();
        if (vital_monitor_email != null) {
            stmt.bindString(19, vital_monitor_email);
        }

        String unitsystem = entity.getUnitsystem();
        if (unitsystem != null) {
            stmt.bindString(20, unitsystem);
        }

        String preferred_role = entity.getPreferred_role();
        if (preferred_role != null) {
            stmt.bindString(21, preferred_role);
        }

        // Index 22 is the last placeholder. Adding a column needs a new index here, a new offset
        // in both readEntity methods, a new Property and a new createTable column, all at the same
        // position.
        java.util.Date synced_at = entity.getSynced_at();
        if (synced_at != null) {
            stmt.bindLong(22, synced_at.getTime());
        }
    }

    /**
     * Returns the value of the first of the Athlete's columns, which is ID, or null if that column
     * is NULL. The other columns are not read.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Builds a new Athlete from the 22 columns starting at offset. offset is non-zero when other
     * columns come before these in the cursor. For example, with offset 0 the email is at column
     * 4, and with offset 5 it is at column 9.
     */
    @Override
    public Athlete readEntity(Cursor cursor, int offset) {
        // Arguments are matched by position, so their order must follow the Athlete constructor's
        // parameters. A NULL column gives null rather than 0 or an empty string.
        Athlete entity = new Athlete(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // sport_id
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // birthdate
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // country
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // email
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // password
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // firstname
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // gender
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // lastname
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // mobile_image_url
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // logo_image_url
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // position
                cursor.isNull(offset + 12) ? null : cursor.getBlob(offset + 12), // image
                cursor.isNull(offset + 13) ? null : new java.util.Date(cursor.getLong(offset + 13)), // last_authenticated
                cursor.isNull(offset + 14) ? null : new java.util.Date(cursor.getLong(offset + 14)), // last_login
                cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // current_package
                cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16), // age
                cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // partner_name
                cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // vital_monitor_email
                cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // unitsystem
                cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // preferred_role
                cursor.isNull(offset + 21) ? null : new java.util.Date(cursor.getLong(offset + 21)) // synced_at
        );
        return entity;
    }

    /**
     * Overwrites every field of an existing Athlete in place, the id included. A NULL column sets
     * the field to null, so nothing the object held before survives.
     */
    @Override
    public void readEntity(Cursor cursor, Athlete entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSport_id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setBirthdate(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCountry(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setEmail(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPassword(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setFirstname(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setGender(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setLastname(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setMobile_image_url(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setLogo_image_url(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setPosition(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setImage(cursor.isNull(offset + 12) ? null : cursor.getBlob(offset + 12));
        entity.setLast_authenticated(cursor.isNull(offset + 13) ? null : new java.util.Date(cursor.getLong(offset + 13)));
        entity.setLast_login(cursor.isNull(offset + 14) ? null : new java.util.Date(cursor.getLong(offset + 14)));
        entity.setCurrent_package(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setAge(cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16));
        entity.setPartner_name(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setVital_monitor_email(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setUnitsystem(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setPreferred_role(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setSynced_at(cursor.isNull(offset + 21) ? null : new java.util.Date(cursor.getLong(offset + 21)));
    }

    /**
     * rowId is the row id SQLite returned for the insert, and it equals the stored ID because ID
     * is the INTEGER PRIMARY KEY. For example, an Athlete inserted with a null id, into a table
     * whose largest id ever used is 6, gets 7.
     */
    @Override
    protected Long updateKeyAfterInsert(Athlete entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * A null entity gives a null key instead of throwing. An Athlete that was never inserted also
     * gives null.
     */
    @Override
    public Long getKey(Athlete entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Marks Athlete objects as changeable in place, so the base DAO may write keys and row values
     * back into them, as updateKeyAfterInsert and the in-place readEntity do.
     */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    public AthleteDao(DaoConfig config) {
        super(config);
    }

    /**
     * The session is passed only to the base class, and this DAO keeps no reference of its own.
     */
    public AthleteDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, running this on a database that already has the table does
        // nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT stops SQLite from reusing the ids of deleted rows. Dates and age are
        // INTEGER and image is BLOB. This column order sets the indices used by bindValues, both
        // readEntity methods and Properties.
        db.execSQL("CREATE TABLE " + constraint + "\"ATHLETE\" (" + //
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SPORT_ID\" INTEGER," + // 1: sport_id
                "\"BIRTHDATE\" TEXT," + // 2: birthdate
                "\"COUNTRY\" TEXT," + // 3: country
                "\"EMAIL\" TEXT," + // 4: email
                "\"PASSWORD\" TEXT," + // 5: password
                "\"FIRSTNAME\" TEXT," + // 6: firstname
                "\"GENDER\" TEXT," + // 7: gender
                "\"LASTNAME\" TEXT," + // 8: lastname
                "\"MOBILE_IMAGE_URL\" TEXT," + // 9: mobile_image_url
                "\"LOGO_IMAGE_URL\" TEXT," + // 10: logo_image_url
                "\"POSITION\" TEXT," + // 11: position
                "\"IMAGE\" BLOB," + // 12: image
                "\"LAST_AUTHENTICATED\" INTEGER," + // 13: last_authenticated
                "\"LAST_LOGIN\" INTEGER," + // 14: last_login
                "\"CURRENT_PACKAGE\" TEXT," + // 15: current_package
                "\"AGE\" INTEGER," + // 16: age
                "\"PARTNER_NAME\" TEXT," + // 17: partner_name
                "\"VITAL_MONITOR_EMAIL\" TEXT," + // 18: vital_monitor_email
                "\"UNITSYSTEM\" TEXT," + // 19: unitsystem
                "\"PREFERRED_ROLE\" TEXT," + // 20: preferred_role
                "\"SYNCED_AT\" INTEGER);"); // 21: synced_at
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Removes the table and all its rows. With ifExists false, dropping a missing table
        // throws; with true, it does nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ATHLETE\"";
        db.execSQL(sql);
    }

    /**
     * Properties of entity Athlete.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives the ordinal, Java type, field name, primary-key flag and column
         * name. The ordinal equals the cursor offset used in readEntity, and only Id is flagged as
         * the key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Sport_id = new Property(1, Long.class, "sport_id", false, "SPORT_ID");
        public final static Property Birthdate = new Property(2, String.class, "birthdate", false, "BIRTHDATE");
        public final static Property Country = new Property(3, String.class, "country", false, "COUNTRY");
        public final static Property Email = new Property(4, String.class, "email", false, "EMAIL");
        public final static Property Password = new Property(5, String.class, "password", false, "PASSWORD");
        public final static Property Firstname = new Property(6, String.class, "firstname", false, "FIRSTNAME");
        public final static Property Gender = new Property(7, String.class, "gender", false, "GENDER");
        public final static Property Lastname = new Property(8, String.class, "lastname", false, "LASTNAME");
        public final static Property Mobile_image_url = new Property(9, String.class, "mobile_image_url", false, "MOBILE_IMAGE_URL");
        public final static Property Logo_image_url = new Property(10, String.class, "logo_image_url", false, "LOGO_IMAGE_URL");
        public final static Property Position = new Property(11, String.class, "position", false, "POSITION");
        /**
         * Image maps to byte[] and the three dates map to java.util.Date, matching their BLOB and
         * INTEGER columns.
         */
        public final static Property Image = new Property(12, byte[].class, "image", false, "IMAGE");
        public final static Property Last_authenticated = new Property(13, java.util.Date.class, "last_authenticated", false, "LAST_AUTHENTICATED");
        public final static Property Last_login = new Property(14, java.util.Date.class, "last_login", false, "LAST_LOGIN");
        public final static Property Current_package = new Property(15, String.class, "current_package", false, "CURRENT_PACKAGE");
        public final static Property Age = new Property(16, Long.class, "age", false, "AGE");
        public final static Property Partner_name = new Property(17, String.class, "partner_name", false, "PARTNER_NAME");
        public final static Property Vital_monitor_email = new Property(18, String.class, "vital_monitor_email", false, "VITAL_MONITOR_EMAIL");
        public final static Property Unitsystem = new Property(19, String.class, "unitsystem", false, "UNITSYSTEM");
        public final static Property Preferred_role = new Property(20, String.class, "preferred_role", false, "PREFERRED_ROLE");
        public final static Property Synced_at = new Property(21, java.util.Date.class, "synced_at", false, "SYNCED_AT");
    }

}
