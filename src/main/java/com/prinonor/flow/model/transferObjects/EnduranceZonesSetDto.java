/*
 * Extends the EnduranceZonesSet entity so its zones can be used both as the stored JSON string and
 * as an EnduranceZoneDto array, with Gson keeping the two in step whenever either side is read or
 * set. insertOrReplace saves the set and rebuilds its link rows to the exercises it carries.
 * zonesAvailable reports whether any set is stored at all.
 */
package com.prinonor.flow.model.transferObjects;

import com.google.gson.Gson;
import com.prinonor.flow.AndroidFlowApplication;
import com.prinonor.flow.model.greenObjects.DaoSession;
import com.prinonor.flow.model.greenObjects.EnduranceExercise2ZonesSet;
import com.prinonor.flow.model.greenObjects.EnduranceExercise2ZonesSetDao;
import com.prinonor.flow.model.greenObjects.EnduranceExerciseDao;
import com.prinonor.flow.model.greenObjects.EnduranceZonesSet;
import com.prinonor.flow.model.greenObjects.EnduranceZonesSetDao;

public class EnduranceZonesSetDto extends EnduranceZonesSet {

    public EnduranceZonesSetDto(EnduranceZonesSet zoneSet) {
        super(zoneSet.getId(), zoneSet.getPerformance_parameter_name(), zoneSet.getUnit(), zoneSet.getSystem_provided(), zoneSet.getZones_json());
        // The copy starts with zones null and the JSON filled, so this call parses the JSON into
        // zones.
        getZones_json();
    }

    // keep zones and zones_json in sync
    @Override
    public String getZones_json() {
        // The array wins: when zones is set it is serialized over the string, so edits to the
        // array reach the JSON column; when only the string exists it is parsed; when both are
        // null the result is null.
        if (zones != null) {
            // Calls the parent setter directly, so the string just built is not parsed back into
            // zones.
            super.setZones_json(new Gson().toJson(zones));
        } else if (super.getZones_json() != null) {
            setZones_json(super.getZones_json());
        }

        return super.getZones_json();
    }

    @Override
    public void setZones_json(String json) {
        // Gson returns null for a null string, so a null json leaves zones null.
        zones = new Gson().fromJson(json, EnduranceZoneDto[].class);
        super.setZones_json(json);
    }

    public EnduranceZoneDto[] getZones() {
        // Fills zones from the JSON on first read.
        if (zones == null) {
            getZones_json();
        }

        return zones;
    }

    public void setZones(EnduranceZoneDto[] zones) {
        this.zones = zones;
        // Serializes the new array at once, so the stored column matches it.
        getZones_json();
    }

    public EnduranceExerciseDto[] getExercises() {
        return exercises;
    }

    public void setExercises(EnduranceExerciseDto[] exercises) {
        this.exercises = exercises;
    }

    /**
     * Covers the nested inserts for EnduranceZonesSet
     */
    public void insertOrReplace() {
        DaoSession daoSession = AndroidFlowApplication.getDaoMaster().newSession();
        EnduranceZonesSetDao enduranceZonesSetDao = daoSession.getEnduranceZonesSetDao();
        EnduranceExerciseDao enduranceExerciseDao = daoSession.getEnduranceExerciseDao();
        EnduranceExercise2ZonesSetDao enduranceExercise2ZonesSetDao = daoSession.getEnduranceExercise2ZonesSetDao();

        // Saving first settles the id that the link rows below refer to.
        enduranceZonesSetDao.insertOrReplace(this);
        // Insert link items for the exercises
        if (getExercises() != null) {
            // Delete this set's links and 'refresh' them when the zones set is saved
            enduranceExercise2ZonesSetDao.queryBuilder()
                    .where(EnduranceExercise2ZonesSetDao.Properties.Endurance_zones_id.eq(getId()))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
            // ZonesSets Id already available
            for (EnduranceExerciseDto exercise : getExercises()) {
                // Each link row has a null id of its own; the exercises themselves are not saved
                // here.
                EnduranceExercise2ZonesSet exercise2ZonesSet = new EnduranceExercise2ZonesSet(null, exercise.getId(), this.getId());
                enduranceExercise2ZonesSetDao.insertOrReplace(exercise2ZonesSet);
            }
        }

    }

    /**
     * Check if endurance zones are available in local dao
     *
     * @return true if zones available
     */
    public static boolean zonesAvailable() {
        DaoSession daoSession = AndroidFlowApplication.getDaoMaster().newSession();
        EnduranceZonesSetDao enduranceZonesSetDao = daoSession.getEnduranceZonesSetDao();
        // Any stored row, even one, counts as zones being available.
        return (enduranceZonesSetDao.count() > 0) ? true : false;
    }


}
