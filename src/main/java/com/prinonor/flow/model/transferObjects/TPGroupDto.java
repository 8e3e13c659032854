/*
 * Wraps a stored trainings plan group with its circuits, and saves or loads it along with the
 * circuits' sets. load copies each group of a session and attaches its circuits from
 * TPCircuitDto.load. insertOrReplace first calls processRecordingsAndAggregatedResults, then
 * writes the group and its non-null circuits under the group's id. When no training session is
 * active, it then removes stored circuits that are missing from the list.
 */
package com.prinonor.flow.model.transferObjects;

import com.prinonor.flow.AndroidFlowApplication;
import com.prinonor.flow.model.greenObjects.DaoSession;
import com.prinonor.flow.model.greenObjects.TrainingsPlanCircuit;
import com.prinonor.flow.model.greenObjects.TrainingsPlanCircuitDao;
import com.prinonor.flow.model.greenObjects.TrainingsPlanGroup;
import com.prinonor.flow.model.greenObjects.TrainingsPlanGroupDao;
import com.prinonor.flow.model.greenObjects.TrainingsPlanSession;

import java.util.Date;
import java.util.List;
import java.util.Vector;

public class TPGroupDto extends TrainingsPlanGroup {

    public List<TPCircuitDto> getCircuits() {
        return circuits;
    }

    public void setCircuits(List<TPCircuitDto> circuits) {
        this.circuits = circuits;
    }

    /**
     * Circuits of the group, which are saved and compared with the stored circuits; null entries
     * are skipped.
     */
    List<TPCircuitDto> circuits;

    public TPGroupDto() {
        super();
    }

    /**
     * Copies the group's values, including distance, actual time and the aggregated results JSON,
     * then calls loadAttachedFlowTagRecordings.
     */
    public TPGroupDto(TrainingsPlanGroup tpGroup) {
        super(tpGroup.getId(), tpGroup.getParent_id(), tpGroup.getParent_server_id(),
                tpGroup.getCreated_at(),
                tpGroup.getDescription(), tpGroup.getFinished_at(), tpGroup.getName(),
                tpGroup.getNumber(), tpGroup.getParent_number(), tpGroup.getSkipped(),
                tpGroup.getStarted_at(), tpGroup.getSynced_at(), tpGroup.getType(),
                tpGroup.getUpdated_at(), tpGroup.getDistance(), tpGroup.getActual_time(),
                tpGroup.getAggregated_results_json());
        loadAttachedFlowTagRecordings();
    }

    public void insertOrReplace(boolean isTrainingSessionActive) {
        DaoSession daoSession = AndroidFlowApplication.getDaoMaster().newSession();
        TrainingsPlanGroupDao tpGroupDao = daoSession.getTrainingsPlanGroupDao();

        // This call runs before the sync time is set and the row is written, so whatever it
        // changes on this object is part of the stored row.
        processRecordingsAndAggregatedResults();

        // If the training session is inactive, the group is stamped with the current time as its
        // sync time.
        if (!isTrainingSessionActive) {
            this.setSynced_at(new Date());
        }
        tpGroupDao.insertOrReplace(this);
        for (TPCircuitDto circuit : this.circuits) {
            if (circuit != null) {
                // The key read after the write becomes each circuit's parent id; the session flag
                // is passed on as the circuit's trainer status flag.
                circuit.setParent_id(this.getId());
                circuit.insertOrReplace(isTrainingSessionActive);
            }
        }

        if (!isTrainingSessionActive) {
            removeOrphanedCircuits();
        }
    }

    /**
     * Deletes, in one transaction, the circuits stored under this group whose ids are not in
     * getCircuits(). For example, with stored ids 7 and 8 and only 8 listed, circuit 7 is deleted.
     */
    public void removeOrphanedCircuits() {
        DaoSession daoSession = AndroidFlowApplication.getDaoMaster().newSession();
        TrainingsPlanCircuitDao tpCircuitDao = daoSession.getTrainingsPlanCircuitDao();
        List<TrainingsPlanCircuit> tpCircuitsFromDb = tpCircuitDao.queryBuilder().where(
                TrainingsPlanCircuitDao.Properties.Parent_id.eq(this.getId())).list();

        Vector<Long> toDelete = new Vector<>();
        for (TrainingsPlanCircuit tpCircuitFromDb : tpCircuitsFromDb) {
            boolean found = false;
            for (TrainingsPlanCircuit tpCircuitActual : this.getCircuits()) {
                if (tpCircuitActual != null && tpCircuitFromDb.getId().equals(tpCircuitActual.getId())) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                toDelete.add(tpCircuitFromDb.getId());
            }
        }

        if (!toDelete.isEmpty()) {
            tpCircuitDao.deleteByKeyInTx(toDelete);
        }
    }

    /**
     * Returns one DTO for each group of the session with its circuits attached, and calls
     * loadAttachedFlowTagRecordings again after the circuits are set.
     */
    public static List<TPGroupDto> load(TrainingsPlanSession tpSessionDto) {
        List<TPGroupDto> tpGroupDtoList = new Vector<>();
        List<TrainingsPlanGroup> tpGroupList = tpSessionDto.getTrainingsPlanGroupList();
        for (TrainingsPlanGroup tpGroup : tpGroupList) {
            TPGroupDto tpGroupDto = new TPGroupDto(tpGroup);
            tpGroupDto.setCircuits(TPCircuitDto.load(tpGroup));
            tpGroupDto.loadAttachedFlowTagRecordings();
            tpGroupDtoList.add(tpGroupDto);
        }
        return tpGroupDtoList;
    }
}
