/*
 * Wraps a stored trainings plan circuit together with its sets, and saves or loads that subtree.
 * load builds one DTO for each circuit of a group and fills its sets from TPSetDto.load.
 * insertOrReplace writes the circuit, then each non-null set under the circuit's id. When the
 * trainer status is not active, it then deletes stored sets that are no longer in the list. The
 * same flag is passed down to each set.
 */
package com.prinonor.flow.model.transferObjects;

import com.prinonor.flow.AndroidFlowApplication;
import com.prinonor.flow.model.greenObjects.DaoSession;
import com.prinonor.flow.model.greenObjects.TrainingsPlanCircuit;
import com.prinonor.flow.model.greenObjects.TrainingsPlanCircuitDao;
import com.prinonor.flow.model.greenObjects.TrainingsPlanGroup;
import com.prinonor.flow.model.greenObjects.TrainingsPlanSet;
import com.prinonor.flow.model.greenObjects.TrainingsPlanSetDao;

import java.util.Date;
import java.util.List;
import java.util.Vector;

public class TPCircuitDto extends TrainingsPlanCircuit {
    public List<TPSetDto> getSets() {
        return sets;
    }

    public void setSets(List<TPSetDto> sets) {
        this.sets = sets;
    }

    /**
     * Sets of this circuit; insertOrReplace and removeOrphanedSets both loop over it, and both
     * skip null entries.
     */
    List<TPSetDto> sets;

    public TPCircuitDto() {
        super();
    }

    public TPCircuitDto(TrainingsPlanCircuit tpCircuit) {
        super(tpCircuit.getId(), tpCircuit.getParent_id(), tpCircuit.getCreated_at(),
                tpCircuit.getDescription(), tpCircuit.getFinished_at(), tpCircuit.getName(),
                tpCircuit.getNumber(), tpCircuit.getParent_number(), tpCircuit.getSkipped(),
                tpCircuit.getStarted_at(), tpCircuit.getSynced_at(), tpCircuit.getType(),
                tpCircuit.getUpdated_at());
    }

    public void insertOrReplace(boolean isTrainerStatusActive) {
        DaoSession daoSession = AndroidFlowApplication.getDaoMaster().newSession();
        TrainingsPlanCircuitDao tpSetDao =
                daoSession.getTrainingsPlanCircuitDao();
        // Outside an active trainer status, the sync time is overwritten with the current time,
        // even if one is already set.
        if (!isTrainerStatusActive) {
            this.setSynced_at(new Date());
        }
        tpSetDao.insertOrReplace(this);
        for (TPSetDto set : this.sets) {
            if (set != null) {
                // The parent id is read after the circuit row is written, so each set refers to
                // this circuit's key.
                set.setParent_id(this.getId());
                set.insertOrReplace(isTrainerStatusActive);
            }
        }

        if (!isTrainerStatusActive) {
            removeOrphanedSets();
        }
    }

    /**
     * Deletes the sets stored under this circuit whose ids are not in getSets(), in one
     * transaction. For example, with stored ids 1, 2 and 3 and current ids 1 and 3, only id 2 is
     * deleted.
     */
    public void removeOrphanedSets() {
        DaoSession daoSession = AndroidFlowApplication.getDaoMaster().newSession();
        TrainingsPlanSetDao tpSetDao = daoSession.getTrainingsPlanSetDao();
        List<TrainingsPlanSet> tpSetsFromDb = tpSetDao.queryBuilder().where(
                TrainingsPlanSetDao.Properties.Parent_id.eq(this.getId())).list();

        Vector<Long> toDelete = new Vector<>();
        for (TrainingsPlanSet tpSetFromDb : tpSetsFromDb) {
            boolean found = false;
            for (TrainingsPlanSet tpSetActual : this.getSets()) {
                if (tpSetActual != null && tpSetFromDb.getId().equals(tpSetActual.getId())) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                toDelete.add(tpSetFromDb.getId());
            }
        }

        if (!toDelete.isEmpty()) {
            tpSetDao.deleteByKeyInTx(toDelete);
        }
    }

    /**
     * Builds one DTO for each circuit of the group, each with its sets loaded.
     */
    public static List<TPCircuitDto> load(TrainingsPlanGroup tpGroupDto) {
        List<TPCircuitDto> tpCircuitDtoList = new Vector<>();
        List<TrainingsPlanCircuit> tpCircuitList = tpGroupDto.getTrainingsPlanCircuitList();
        for (TrainingsPlanCircuit tpCircuit : tpCircuitList) {
            TPCircuitDto tpCircuitDto = new TPCircuitDto(tpCircuit);
            tpCircuitDto.setSets(TPSetDto.load(tpCircuit));
            tpCircuitDtoList.add(tpCircuitDto);
        }
        return tpCircuitDtoList;
    }

}
