/*
 * Holds one RECIPIENT row: a generated id, a first and last name and a preferred role. getFullName
 * builds a display name from the two name fields. The class has no session link or relations.
 */
package com.prinonor.flow.model.greenObjects;

/**
 * Entity mapped to table "RECIPIENT".
 */
public class Recipient {

    private Long id;
    private String firstname;
    private String lastname;
    private String preferred_role;

    public Recipient() {
    }

    public Recipient(Long id) {
        this.id = id;
    }

    public Recipient(Long id, String firstname, String lastname, String preferred_role) {
        this.id = id;
        this.firstname = firstname;
        this.lastname = lastname;
        this.preferred_role = preferred_role;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getPreferred_role() {
        return preferred_role;
    }

    public void setPreferred_role(String preferred_role) {
        this.preferred_role = preferred_role;
    }

    /**
     * First and last name joined by a space, as Athlete.getFullName does.
     */
    public String getFullName() {
        // Java string concatenation turns a null part into the text "null", so first name "A" with
        // a null last name gives "A null".
        return getFirstname() + " " + getLastname();
    }
}
