/*
 * Holds one VITAL_PARAMETER row: a Long key plus six text fields, any of which may be null.
 * VitalParameterDao builds instances through the seven-argument constructor or the setters when
 * reading a cursor, reads the getters when binding a statement, and sets the key after an insert.
 */
package com.prinonor.flow.model.greenObjects;

/**
 * Entity mapped to table "VITAL_PARAMETER".
 */
public class VitalParameter {

    /**
     * A boxed Long so that null can mean no key yet; the DAO then leaves it unbound and SQLite
     * assigns one.
     */
    private Long id;
    private String name;
    private String unit;
    private String title;
    private String input_type;
    private String select_list;
    private String description;

    public VitalParameter() {
    }

    public VitalParameter(Long id) {
        this.id = id;
    }

    /**
     * Arguments follow the table's column order, ID to DESCRIPTION, which readEntity relies on.
     */
    public VitalParameter(Long id, String name, String unit, String title, String input_type, String select_list, String description) {
        this.id = id;
        this.name = name;
        this.unit = unit;
        this.title = title;
        this.input_type = input_type;
        this.select_list = select_list;
        this.description = description;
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

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getInput_type() {
        return input_type;
    }

    public void setInput_type(String input_type) {
        this.input_type = input_type;
    }

    public String getSelect_list() {
        return select_list;
    }

    public void setSelect_list(String select_list) {
        this.select_list = select_list;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

}
