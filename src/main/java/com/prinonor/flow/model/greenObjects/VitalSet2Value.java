/*
 * Holds one name/value pair of a vital set as a VITAL_SET2_VALUE row; the key is a nullable Long
 * that VitalSet2ValueDao fills after insert.
 */
package com.prinonor.flow.model.greenObjects;

/**
 * Entity mapped to table "VITAL_SET2_VALUE".
 */
public class VitalSet2Value {

    private Long id;
    /**
     * Primitive long, so it is never null and defaults to 0; the DAO always binds it to the NOT
     * NULL column VITAL_SET_ID.
     */
    private long vital_set_id;
    private String name;
    private String value;

    public VitalSet2Value() {
    }

    public VitalSet2Value(Long id) {
        this.id = id;
    }

    public VitalSet2Value(Long id, long vital_set_id, String name, String value) {
        this.id = id;
        this.vital_set_id = vital_set_id;
        this.name = name;
        this.value = value;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getVital_set_id() {
        return vital_set_id;
    }

    public void setVital_set_id(long vital_set_id) {
        this.vital_set_id = vital_set_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
