/*
 * Holds one row of TRAINING_PLAN_TEMPLATE (id, name, description, target) as a plain object.
 * TrainingPlanTemplateDao fills it when reading and writes its id after an insert.
 */
package com.prinonor.flow.model.greenObjects;

/**
 * Entity mapped to table "TRAINING_PLAN_TEMPLATE".
 */
public class TrainingPlanTemplate {

    /**
     * Null for a template that has not been stored yet; the DAO insert writes the generated row id
     * back here.
     */
    private Long id;
    private String name;
    private String description;
    private String target;

    public TrainingPlanTemplate() {
    }

    public TrainingPlanTemplate(Long id) {
        this.id = id;
    }

    public TrainingPlanTemplate(Long id, String name, String description, String target) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.target = target;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

}
