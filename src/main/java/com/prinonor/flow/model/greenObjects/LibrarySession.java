/*
 * Holds one LIBRARY_SESSION row: a generated id, a name and a duration. It has no relations and no
 * session link, and it is filled by LibrarySessionDao or by callers.
 */
package com.prinonor.flow.model.greenObjects;

/**
 * Entity mapped to table "LIBRARY_SESSION".
 */
public class LibrarySession {

    private Long id;
    private String name;
    /**
     * Stored in an INTEGER column; the code gives no unit.
     */
    private Long duration;

    public LibrarySession() {
    }

    public LibrarySession(Long id) {
        this.id = id;
    }

    public LibrarySession(Long id, String name, Long duration) {
        this.id = id;
        this.name = name;
        this.duration = duration;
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

    public Long getDuration() {
        return duration;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

}
