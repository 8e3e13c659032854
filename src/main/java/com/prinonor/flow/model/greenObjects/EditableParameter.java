/*
 * Holds one row of EDITABLE_PARAMETER: a text value tied to an exercise key. EditableParameterDao
 * fills it from a cursor and binds it back on insert or update.
 */
package com.prinonor.flow.model.greenObjects;

/**
 * Entity mapped to table "EDITABLE_PARAMETER".
 */
public class EditableParameter {

    /**
     * Stays null until the row is inserted; the DAO then writes the database-assigned row id back
     * here.
     */
    private Long id;
    private String parameter;
    private Long exercise_id;

    public EditableParameter() {
    }

    public EditableParameter(Long id) {
        this.id = id;
    }

    public EditableParameter(Long id, String parameter, Long exercise_id) {
        this.id = id;
        this.parameter = parameter;
        this.exercise_id = exercise_id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getParameter() {
        return parameter;
    }

    public void setParameter(String parameter) {
        this.parameter = parameter;
    }

    public Long getExercise_id() {
        return exercise_id;
    }

    public void setExercise_id(Long exercise_id) {
        this.exercise_id = exercise_id;
    }

}
