/*
 * Holds one record row that RecordDao stores locally and Gson maps to and from JSON. The local
 * keys are transient, so Gson skips them. The JSON "id" and "recording_id" fill server_id and
 * recording_server_id instead. The thirteen-argument constructor takes its values in RecordDao's
 * column order, and every field is boxed so it can carry null.
 */
package com.prinonor.flow.model.greenObjects;

import com.google.gson.annotations.SerializedName;

/**
 * Entity mapped to table "RECORD".
 */
public class Record {

    /**
     * The local key stays out of JSON, so the server's "id" lands in server_id.
     */
    private transient Long id;
    @SerializedName("id")
    private Long server_id;
    /**
     * Transient like id, so Gson neither reads nor writes it. The JSON "recording_id" lands in
     * recording_server_id below.
     */
    private transient Long recording_id;
    @SerializedName("recording_id")
    private Long recording_server_id;
    /**
     * Each measurement is a boxed Double, so null means no value. RecordDao stores it as SQL NULL,
     * and Gson by default leaves null fields out of the JSON it writes.
     */
    private Double t;
    private Double hr;
    private Double latitude;
    private Double longitude;
    private Double accu;
    private Double altitude;
    private Double v;
    private Double pace;
    private Double t_end;

    /**
     * Gson uses this no-argument constructor when it builds a Record from JSON, which leaves both
     * transient keys null.
     */
    public Record() {
    }

    public Record(Long id) {
        this.id = id;
    }

    /**
     * Parameters follow RecordDao's columns 0 to 12, and RecordDao.readEntity passes null for each
     * NULL column.
     */
    public Record(Long id, Long server_id, Long recording_id, Long recording_server_id, Double t, Double hr, Double latitude, Double longitude, Double accu, Double altitude, Double v, Double pace, Double t_end) {
        this.id = id;
        this.server_id = server_id;
        this.recording_id = recording_id;
        this.recording_server_id = recording_server_id;
        this.t = t;
        this.hr = hr;
        this.latitude = latitude;
        this.longitude = longitude;
        this.accu = accu;
        this.altitude = altitude;
        this.v = v;
        this.pace = pace;
        this.t_end = t_end;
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

    public Long getRecording_id() {
        return recording_id;
    }

    public void setRecording_id(Long recording_id) {
        this.recording_id = recording_id;
    }

    public Long getRecording_server_id() {
        return recording_server_id;
    }

    public void setRecording_server_id(Long recording_server_id) {
        this.recording_server_id = recording_server_id;
    }

    public Double getT() {
        return t;
    }

    public void setT(Double t) {
        this.t = t;
    }

    public Double getHr() {
        return hr;
    }

    public void setHr(Double hr) {
        this.hr = hr;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Double getAccu() {
        return accu;
    }

    public void setAccu(Double accu) {
        this.accu = accu;
    }

    public Double getAltitude() {
        return altitude;
    }

    public void setAltitude(Double altitude) {
        this.altitude = altitude;
    }

    public Double getV() {
        return v;
    }

    public void setV(Double v) {
        this.v = v;
    }

    public Double getPace() {
        return pace;
    }

    public void setPace(Double pace) {
        this.pace = pace;
    }

    public Double getT_end() {
        return t_end;
    }

    public void setT_end(Double t_end) {
        this.t_end = t_end;
    }

}
