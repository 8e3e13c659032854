/*
 * Holds one row linking an exercise id to an equipment id, plus an Equipment object that is loaded
 * on demand. A DAO hands in its session through __setDaoSession when it attaches the entity.
 * getEquipment then uses that session to load the Equipment whose key equals equipment_id, and
 * caches it together with the key it was loaded for.
 */
package com.prinonor.flow.model.greenObjects;

import de.greenrobot.dao.DaoException;

/**
 * Entity mapped to table "EXERCISE2_EQUIPMENT".
 */
public class Exercise2Equipment {

    private Long id;
    private Long exercise_id;
    private Long equipment_id;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /**
     * Cached Equipment and the equipment_id it was loaded for; when these two keys differ,
     * getEquipment loads the object again.
     */
    private Equipment equipment;
    private Long equipment__resolvedKey;

    public Exercise2Equipment() {
    }

    public Exercise2Equipment(Long id) {
        this.id = id;
    }

    public Exercise2Equipment(Long id, Long exercise_id, Long equipment_id) {
        this.id = id;
        this.exercise_id = exercise_id;
        this.equipment_id = equipment_id;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getExercise_id() {
        return exercise_id;
    }

    public void setExercise_id(Long exercise_id) {
        this.exercise_id = exercise_id;
    }

    public Long getEquipment_id() {
        return equipment_id;
    }

    public void setEquipment_id(Long equipment_id) {
        this.equipment_id = equipment_id;
    }

    /** To-one relationship, resolved on first access. */
    public Equipment getEquipment() {
        Long __key = this.equipment_id;
        // A null equipment_id leaves the resolved key null, so this check passes and the load
        // repeats on every call.
        if (equipment__resolvedKey == null || !equipment__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                // Reached when no session was ever set, because the entity never passed through a
                // DAO's attachEntity.
                throw new DaoException("Entity is detached from DAO context");
            }
            EquipmentDao targetDao = daoSession.getEquipmentDao();
            Equipment equipmentNew = targetDao.load(__key);
            // The object and its key are assigned together under the entity's lock so they change
            // as a pair.
            synchronized (this) {
                equipment = equipmentNew;
                equipment__resolvedKey = __key;
            }
        }
        return equipment;
    }

}
