/*
 * Holds one training plan row, a nullable id, a nullable Boolean demo flag, several text fields
 * and a sync time, which TrainingPlanDao reads and writes column by column.
 */
package com.prinonor.flow.model.greenObjects;

import java.util.Date;

/**
 * Entity mapped to table "TRAINING_PLAN".
 */
public class TrainingPlan {

    /**
     * Null until the plan is inserted; TrainingPlanDao then sets it to the new row id.
     */
    private Long id;
    /**
     * Boxed so a plan can have no demo value at all; TrainingPlanDao stores null as SQL NULL and
     * true or false as 1 or 0.
     */
    private Boolean demo;
    private String description;
    private String kind;
    private String name;
    private String state;
    private String assignment_kind;
    /**
     * Marked transient, so Java serialization of a TrainingPlan leaves it out and a deserialized
     * copy holds null here, while TrainingPlanDao still stores it as epoch milliseconds.
     */
    private transient Date synced_at;
    private String type;

    public TrainingPlan() {
    }

    public TrainingPlan(Long id) {
        this.id = id;
    }

    public TrainingPlan(Long id, Boolean demo, String description, String kind, String name, String state, String assignment_kind, Date synced_at, String type) {
        this.id = id;
        this.demo = demo;
        this.description = description;
        this.kind = kind;
        this.name = name;
        this.state = state;
        this.assignment_kind = assignment_kind;
        this.synced_at = synced_at;
        this.type = type;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Boolean getDemo() {
        return demo;
    }

    public void setDemo(Boolean demo) {
        this.demo = demo;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getAssignment_kind() {
        return assignment_kind;
    }

    public void setAssignment_kind(String assignment_kind) {
        this.assignment_kind = assignment_kind;
    }

    public Date getSynced_at() {
        return synced_at;
    }

    public void setSynced_at(Date synced_at) {
        this.synced_at = synced_at;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

}
