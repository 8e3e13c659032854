/*
 * Links one endurance exercise to one endurance zones set by holding both foreign keys, and lazily
 * turns each key into its entity through the DaoSession passed to __setDaoSession. Each relation
 * keeps a cached entity plus the key it was loaded for. A getter reloads whenever the current key
 * differs from that key, and the matching setter writes entity, key and resolved key together so
 * no reload follows. The relation getters, delete, update and refresh all need a non-null session
 * first and throw DaoException otherwise.
 */
package com.prinonor.flow.model.greenObjects;

import de.greenrobot.dao.DaoException;

public class EnduranceExercise2ZonesSet {
    private Long id;
    private Long endurance_exercises_id;
    private Long endurance_zones_id;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient EnduranceExercise2ZonesSetDao myDao;

    private EnduranceExercise enduranceExercise;
    /**
     * Foreign key value that enduranceExercise was last loaded or set for; while it is null the
     * relation counts as unresolved, so a null foreign key is looked up again on every call.
     */
    private Long enduranceExercise__resolvedKey;

    private EnduranceZonesSet enduranceZonesSet;
    private Long enduranceZonesSet__resolvedKey;


    /*
    Standard
    */

    public EnduranceExercise2ZonesSet() {
    }

    public EnduranceExercise2ZonesSet(Long id) {
        this.id = id;
    }

    public EnduranceExercise2ZonesSet(Long id, Long endurance_exercises_id, Long endurance_zones_id) {
        this.id = id;
        this.endurance_exercises_id = endurance_exercises_id;
        this.endurance_zones_id = endurance_zones_id;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session clears myDao too, which makes delete, update and refresh throw
        // afterwards.
        myDao = daoSession != null ? daoSession.getEnduranceExercise2ZonesSetDao() : null;
    }

    /*
        Getters and Setters
    */

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getEndurance_exercises_id() {
        return endurance_exercises_id;
    }

    public void setEndurance_exercises_id(Long endurance_exercises_id) {
        // Changing only the key leaves the cached entity in place; the next getEnduranceExercise
        // sees the key differ from the resolved key and reloads, e.g. resolved 5, key set to 7, so
        // load(7) runs.
        this.endurance_exercises_id = endurance_exercises_id;
    }

    public Long getEndurance_zones_id() {
        return endurance_zones_id;
    }

    public void setEndurance_zones_id(Long endurance_zones_id) {
        this.endurance_zones_id = endurance_zones_id;
    }

    /*
        Complex Getters and Setters
    */

    /** To-one relationship, resolved on first access. */
    public EnduranceExercise getEnduranceExercise() {
        Long __key = this.endurance_exercises_id;
        if (enduranceExercise__resolvedKey == null || !enduranceExercise__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            EnduranceExerciseDao targetDao = daoSession.getEnduranceExerciseDao();
            // The load runs outside the lock, so two threads may both load; whichever assigns last
            // under the lock wins, and entity and resolved key are always stored as a pair.
            EnduranceExercise enduranceExerciseNew = targetDao.load(__key);
            synchronized (this) {
                enduranceExercise = enduranceExerciseNew;
                enduranceExercise__resolvedKey = __key;
            }
        }
        return enduranceExercise;
    }

    public void setEnduranceExercise(EnduranceExercise enduranceExercise) {
        synchronized (this) {
            this.enduranceExercise = enduranceExercise;
            // A null entity clears the key, and an entity whose getId() is null also leaves the
            // key null.
            endurance_exercises_id = enduranceExercise == null ? null : enduranceExercise.getId();
            enduranceExercise__resolvedKey = endurance_exercises_id;
        }
    }

    /** To-one relationship, resolved on first access. */
    public EnduranceZonesSet getEnduranceZonesSet() {
        Long __key = this.endurance_zones_id;
        // Same rule as the exercise relation: a reload happens when the zones key was never
        // resolved or was changed through setEndurance_zones_id.
        if (enduranceZonesSet__resolvedKey == null || !enduranceZonesSet__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            EnduranceZonesSetDao targetDao = daoSession.getEnduranceZonesSetDao();
            EnduranceZonesSet enduranceZonesSetNew = targetDao.load(__key);
            synchronized (this) {
                enduranceZonesSet = enduranceZonesSetNew;
                enduranceZonesSet__resolvedKey = __key;
            }
        }
        return enduranceZonesSet;
    }

    public void setEnduranceZonesSet(EnduranceZonesSet enduranceZonesSet) {
        synchronized (this) {
            this.enduranceZonesSet = enduranceZonesSet;
            endurance_zones_id = enduranceZonesSet == null ? null : enduranceZonesSet.getId();
            enduranceZonesSet__resolvedKey = endurance_zones_id;
        }
    }

    /*
        Standard DO
    */

    /** Delete this object from the database. */
    public void delete() {
        // Fails fast when no session was attached, since myDao is only set by __setDaoSession.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Update this object in the database. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** Refresh this object from the database. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }
}
