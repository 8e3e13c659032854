/*
 * Plain data holder for one endurance exercise: an id, a name, two descriptive texts, and creation
 * and update dates, all set through constructors or setters and read through getters.
 */
package com.prinonor.flow.model.greenObjects;

import java.util.Date;

/**
 * Entity mapped to table "ENDURANCE_EXERCISE".
 */
public class EnduranceExercise {

    private Long id;
    private String exercise_name;
    private String purpose_description;
    private String take_care_to_description;
    /**
     * The getter and setter store and return the Date object itself, so changing a returned Date
     * also changes this entity. The same holds for updated_at.
     */
    private Date created_at;
    private Date updated_at;

    public EnduranceExercise() {
    }

    public EnduranceExercise(Long id) {
        this.id = id;
    }

    /**
     * The arguments follow the field order, starting with id and ending with updated_at.
     */
    public EnduranceExercise(Long id, String exercise_name, String purpose_description, String take_care_to_description, Date created_at, Date updated_at) {
        this.id = id;
        this.exercise_name = exercise_name;
        this.purpose_description = purpose_description;
        this.take_care_to_description = take_care_to_description;
        this.created_at = created_at;
        this.updated_at = updated_at;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getExercise_name() {
        return exercise_name;
    }

    public void setExercise_name(String exercise_name) {
        this.exercise_name = exercise_name;
    }

    public String getPurpose_description() {
        return purpose_description;
    }

    public void setPurpose_description(String purpose_description) {
        this.purpose_description = purpose_description;
    }

    public String getTake_care_to_description() {
        return take_care_to_description;
    }

    public void setTake_care_to_description(String take_care_to_description) {
        this.take_care_to_description = take_care_to_description;
    }

    public Date getCreated_at() {
        return created_at;
    }

    public void setCreated_at(Date created_at) {
        this.created_at = created_at;
    }

    public Date getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(Date updated_at) {
        this.updated_at = updated_at;
    }

    /**
     * The exercise name, which the sport picker lists.
     */
    @Override
    public String toString() {
        // Returns null, not a string, when exercise_name was never set.
        return exercise_name;
    }
}
