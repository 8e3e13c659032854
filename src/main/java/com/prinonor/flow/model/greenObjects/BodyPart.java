/*
 * Holds one BODY_PART row: a nullable Long key and a name. It has no-argument, key-only and full
 * constructors, and BodyPartDao reads and writes it.
 */
package com.prinonor.flow.model.greenObjects;

/**
 * Entity mapped to table "BODY_PART".
 */
public class BodyPart {

    private Long id;
    private String name;

    public BodyPart() {
    }

    public BodyPart(Long id) {
        this.id = id;
    }

    public BodyPart(Long id, String name) {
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
