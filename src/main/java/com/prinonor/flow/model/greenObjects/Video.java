/*
 * Holds one VIDEO row, whose only state is a String id that serves as the table's primary key.
 */
package com.prinonor.flow.model.greenObjects;

/**
 * Entity mapped to table "VIDEO".
 */
public class Video {

    private String id;

    public Video() {
    }

    public Video(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

}
