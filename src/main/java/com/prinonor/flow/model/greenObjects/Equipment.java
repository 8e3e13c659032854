/*
 * Plain entity holding a database id and a name for the EQUIPMENT table. Both may be null, and its
 * DAO lets SQLite assign the id when an entity with a null id is inserted.
 */
package com.prinonor.flow.model.greenObjects;

/**
 * Entity mapped to table "EQUIPMENT".
 */
public class Equipment {

    private Long id;
    private String name;

    public Equipment() {
    }

    public Equipment(Long id) {
        this.id = id;
    }

    public Equipment(Long id, String name) {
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
