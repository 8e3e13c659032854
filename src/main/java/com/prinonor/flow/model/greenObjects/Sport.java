/*
 * Holds one row of the SPORT table, a nullable Long id and a name, that SportDao reads and writes.
 */
package com.prinonor.flow.model.greenObjects;

/**
 * Entity mapped to table "SPORT".
 */
public class Sport {

    /**
     * Stays null until SportDao stores the row id after insert.
     */
    private Long id;
    private String name;

    public Sport() {
    }

    public Sport(Long id) {
        this.id = id;
    }

    public Sport(Long id, String name) {
        this.id = id;
        this.name = name;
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

}
