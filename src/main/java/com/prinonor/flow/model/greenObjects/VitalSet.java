package com.prinonor.flow.model.greenObjects;

import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.LinkedTreeMap;

import java.util.Date;

/**
 * Entity mapped to table "VITALSET".
 */
public class VitalSet {

    /**
     * The local key stays out of JSON, so the server's "id" lands in server_id.
     */
    private transient Long id;
    @SerializedName("id")
    private Long server_id;
    private Date created_at;
    private transient Date synced_at;
    private Date updated_at;

    /**
     * The set's values by vital name, as the server sends them under "vitals". Not a column:
     * VitalSetDto keeps them as VITAL_SET2_VALUE rows.
     */
    protected LinkedTreeMap vitals;

    public VitalSet() {
    }

    public VitalSet(Long id) {
        this.id = id;
    }

    public VitalSet(Long id, Long server_id, Date created_at, Date synced_at, Date updated_at) {
        this.id = id;
        this.server_id = server_id;
        this.created_at = created_at;
        this.synced_at = synced_at;
        this.updated_at = updated_at;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getServer_id() {
        return server_id;
    }

    public void setServer_id(Long server_id) {
        this.server_id = server_id;
    }

    public Date getCreated_at() {
        return created_at;
    }

    public void setCreated_at(Date created_at) {
        this.created_at = created_at;
    }

    public Date getSynced_at() {
        return synced_at;
    }

    public void setSynced_at(Date synced_at) {
        this.synced_at = synced_at;
    }

    public Date getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(Date updated_at) {
        this.updated_at = updated_at;
    }

    public LinkedTreeMap getVitals() {
        return vitals;
    }

    public void setVitals(LinkedTreeMap vitals) {
        this.vitals = vitals;
    }

}
