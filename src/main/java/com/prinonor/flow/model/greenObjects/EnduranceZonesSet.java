package com.prinonor.flow.model.greenObjects;

import com.prinonor.flow.model.transferObjects.EnduranceExerciseDto;
import com.prinonor.flow.model.transferObjects.EnduranceZoneDto;

import de.greenrobot.dao.DaoException;

import java.util.List;

/**
 * Zones set entity; its list of EnduranceExercise2ZonesSet join rows is loaded lazily through the
 * session.
 */
public class EnduranceZonesSet {
    // Fields (- Simple)
        private Long id;

        private String performance_parameter_name;

        private String unit;

        private Boolean system_provided;

        /**
         * transient, so Gson and Java serialization skip it by default; the constructor and
         * accessors still read and write it.
         */
        private transient String zones_json;


    // Fields (- Complex)
        protected EnduranceExerciseDto[] exercises;

        protected EnduranceZoneDto[] zones;


    // Fields (- Complex - Relationship to many)
        private List<EnduranceExercise2ZonesSet> enduranceExercise2ZonesSetList;
    // Fields (- Tools)
        /** Used to resolve relations */
        private transient DaoSession daoSession;
        /** Used for active entity operations. */
        private transient EnduranceZonesSetDao myDao;


    /*
        Standard
    */

    public EnduranceZonesSet() {
    }

    public EnduranceZonesSet(Long id) {
        this.id = id;
    }

    public EnduranceZonesSet(Long id, String performance_parameter_name, String unit, Boolean system_provided, String zones_json) {
        this.id = id;
        this.performance_parameter_name = performance_parameter_name;
        this.unit = unit;
        this.system_provided = system_provided;
        this.zones_json = zones_json;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, so delete, update and refresh then throw DaoException.
        myDao = daoSession != null ? daoSession.getEnduranceZonesSetDao() : null;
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

    public String getPerformance_parameter_name() {
        return performance_parameter_name;
    }

    public void setPerformance_parameter_name(String performance_parameter_name) {
        this.performance_parameter_name = performance_parameter_name;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public Boolean getSystem_provided() {
        return system_provided;
    }

    public void setSystem_provided(Boolean system_provided) {
        this.system_provided = system_provided;
    }

    public String getZones_json() {
        return zones_json;
    }

    public void setZones_json(String zones_json) {
        this.zones_json = zones_json;
    }

    /*
        Complex Getters and Setters
    */

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<EnduranceExercise2ZonesSet> getEnduranceExercise2ZonesSetList() {
        if (enduranceExercise2ZonesSetList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            EnduranceExercise2ZonesSetDao targetDao = daoSession.getEnduranceExercise2ZonesSetDao();
            // Queried with the id at first access. The result stays cached until
            // resetEnduranceExercise2ZonesSetList, even if the id or the rows change later.
            List<EnduranceExercise2ZonesSet> enduranceExercise2ZonesSetListNew = targetDao._queryEnduranceZonesSet_EnduranceExercise2ZonesSetList(id);
            synchronized (this) {
                // Rechecked under the lock so a list already stored by a concurrent caller is kept
                // and every caller shares one instance.
                if (enduranceExercise2ZonesSetList == null) {
                    enduranceExercise2ZonesSetList = enduranceExercise2ZonesSetListNew;
                }
            }
        }
        return enduranceExercise2ZonesSetList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetEnduranceExercise2ZonesSetList() {
        // Only clears the cache; the next get runs a new query and needs an attached session.
        enduranceExercise2ZonesSetList = null;
    }

    /*
        Standard DO
    */

    /** Delete this object from the database. */
    public void delete() {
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
