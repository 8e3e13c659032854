/*
 * Extends the Exercise entity with its body parts, equipment and editable parameter names, and
 * saves them together in one call. insertOrReplace writes nothing when a row with this exercise's
 * id already exists. Otherwise it stores the exercise, a link row and the row itself for each body
 * part and each equipment item, and one EditableParameter row per parameter name.
 */
package com.prinonor.flow.model.transferObjects;

import com.prinonor.flow.AndroidFlowApplication;
import com.prinonor.flow.model.greenObjects.DaoSession;
import com.prinonor.flow.model.greenObjects.EditableParameter;
import com.prinonor.flow.model.greenObjects.EditableParameterDao;
import com.prinonor.flow.model.greenObjects.Exercise;
import com.prinonor.flow.model.greenObjects.Exercise2BodyPart;
import com.prinonor.flow.model.greenObjects.Exercise2BodyPartDao;
import com.prinonor.flow.model.greenObjects.Exercise2Equipment;
import com.prinonor.flow.model.greenObjects.Exercise2EquipmentDao;
import com.prinonor.flow.model.greenObjects.ExerciseDao;

import java.util.List;

public class ExerciseDto extends Exercise {
    List<BodyPartDto> body_parts;
    List<EquipmentDto> equipments;
    /**
     * Parameter names; each becomes an EditableParameter row tied to this exercise.
     */
    List<String> editable_app_parameters;

    public List<BodyPartDto> getBody_parts() {
        return body_parts;
    }

    public void setBody_parts(List<BodyPartDto> body_parts) {
        this.body_parts = body_parts;
    }

    public List<EquipmentDto> getEquipments() {
        return equipments;
    }

    public void setEquipments(List<EquipmentDto> equipments) {
        this.equipments = equipments;
    }


    /**
     * isLocal is passed on to the body part and equipment saves.
     */
    public void insertOrReplace(boolean isLocal) {
        DaoSession daoSession = AndroidFlowApplication.getDaoMaster().newSession();
        ExerciseDao exerciseDao = daoSession.getExerciseDao();
        Exercise2BodyPartDao ebbDao = daoSession.getExercise2BodyPartDao();
        Exercise2EquipmentDao eeDao = daoSession.getExercise2EquipmentDao();
        EditableParameterDao editableParameterDao = daoSession.getEditableParameterDao();

        // only insert if no local item exists yet
        if (exerciseDao.load(this.getId()) == null) {

            // exercise insert
            exerciseDao.insertOrReplace(this);

            // exercises' body parts
            if (this.body_parts != null) {
                for (BodyPartDto body_part : this.body_parts) {
                    // One link row is made per body part, keyed by this exercise's id and the body
                    // part's id.
                    Exercise2BodyPart ebb = new Exercise2BodyPart();
                    ebb.setExercise_id(this.getId());
                    ebb.setBody_part_id(body_part.getId());
                    ebbDao.insertOrReplace(ebb);
                    // The body part row itself is saved after its link, in a session of its own.
                    body_part.insertOrReplace(isLocal);
                }
            }

            // exercises' equipment
            if (this.equipments != null) {
                for (EquipmentDto equipment : this.equipments) {
                    // Equipment follows the same pattern: a link row first, then the equipment row
                    // in its own session.
                    Exercise2Equipment ee = new Exercise2Equipment();
                    ee.setExercise_id(this.getId());
                    ee.setEquipment_id(equipment.getId());
                    eeDao.insertOrReplace(ee);
                    equipment.insertOrReplace(isLocal);
                }
            }

            // exercises' parameters
            if (this.editable_app_parameters != null) {
                for (String parameter : this.editable_app_parameters) {
                    // Each parameter name gets its own row, tied to this exercise's id.
                    EditableParameter editableParameter = new EditableParameter();
                    editableParameter.setExercise_id(this.getId());
                    editableParameter.setParameter(parameter);
                    editableParameterDao.insertOrReplace(editableParameter);
                }
            }
        }
    }
}
