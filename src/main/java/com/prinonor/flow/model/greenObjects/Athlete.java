/*
 * Holds one athlete's profile as plain mutable fields, each with a getter and setter, plus derived
 * helpers for the unit system, gender and full name. The no-argument and id-only constructors
 * leave the rest null, while the full constructor sets every field at once. Nothing is validated,
 * so any field, including id, may be null.
 */
package com.prinonor.flow.model.greenObjects;

import java.util.Date;

public class Athlete {

    private Long id;
    private String birthdate;
    private String country;
    private String email;
    private String password;
    private String firstname;
    private String gender;
    private String lastname;
    private String mobile_image_url;
    private String logo_image_url;
    private String position;
    /**
     * The getter and setter hand over this array itself, so changes made through either are shared
     * with the caller.
     */
    private byte[] image;
    private Date last_authenticated;
    /**
     * AthleteUtil sorts on this date, newest first and skipping nulls, to find the email of the
     * last athlete who logged in.
     */
    private Date last_login;
    private String current_package;
    /**
     * Stored independently of birthdate; nothing here derives one from the other.
     */
    private Long age;
    private String partner_name;
    private String vital_monitor_email;
    private String unitsystem;
    private String preferred_role;
    /**
     * Only the numeric id of the sport is held; no sport object is loaded or cached here.
     */
    private Long sport_id;
    /**
     * transient keeps this value out of Java serialization, so a deserialized copy has null here.
     */
    private transient Date synced_at;

    public Athlete() {
    }

    public Athlete(Long id) {
        this.id = id;
    }

    /**
     * Parameters put sport_id second rather than in field order, so positional callers must follow
     * this list; each argument is stored exactly as given.
     */
    public Athlete(Long id, Long sport_id, String birthdate, String country, String email, String password, String firstname, String gender, String lastname, String mobile_image_url, String logo_image_url, String position, byte[] image, Date last_authenticated, Date last_login, String current_package, Long age, String partner_name, String vital_monitor_email, String unitsystem, String preferred_role, Date synced_at) {
        this.id = id;
        this.sport_id = sport_id;
        this.birthdate = birthdate;
        this.country = country;
        this.email = email;
        this.password = password;
        this.firstname = firstname;
        this.gender = gender;
        this.lastname = lastname;
        this.mobile_image_url = mobile_image_url;
        this.logo_image_url = logo_image_url;
        this.position = position;
        this.image = image;
        this.last_authenticated = last_authenticated;
        this.last_login = last_login;
        this.current_package = current_package;
        this.age = age;
        this.partner_name = partner_name;
        this.vital_monitor_email = vital_monitor_email;
        this.unitsystem = unitsystem;
        this.preferred_role = preferred_role;
        this.synced_at = synced_at;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getSport_id() {
        return sport_id;
    }

    public void setSport_id(Long sport_id) {
        this.sport_id = sport_id;
    }

    public String getBirthdate() {
        return birthdate;
    }

    public void setBirthdate(String birthdate) {
        this.birthdate = birthdate;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getMobile_image_url() {
        return mobile_image_url;
    }

    public void setMobile_image_url(String mobile_image_url) {
        this.mobile_image_url = mobile_image_url;
    }

    public String getLogo_image_url() {
        return logo_image_url;
    }

    public void setLogo_image_url(String logo_image_url) {
        this.logo_image_url = logo_image_url;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public byte[] getImage() {
        return image;
    }

    public void setImage(byte[] image) {
        this.image = image;
    }

    public Date getLast_authenticated() {
        return last_authenticated;
    }

    public void setLast_authenticated(Date last_authenticated) {
        this.last_authenticated = last_authenticated;
    }

    public Date getLast_login() {
        return last_login;
    }

    public void setLast_login(Date last_login) {
        this.last_login = last_login;
    }

    public String getCurrent_package() {
        return current_package;
    }

    public void setCurrent_package(String current_package) {
        this.current_package = current_package;
    }

    public Long getAge() {
        return age;
    }

    public void setAge(Long age) {
        this.age = age;
    }

    public String getPartner_name() {
        return partner_name;
    }

    public void setPartner_name(String partner_name) {
        this.partner_name = partner_name;
    }

    public String getVital_monitor_email() {
        return vital_monitor_email;
    }

    public void setVital_monitor_email(String vital_monitor_email) {
        this.vital_monitor_email = vital_monitor_email;
    }

    public String getUnitsystem() {
        return unitsystem;
    }

    public void setUnitsystem(String unitsystem) {
        this.unitsystem = unitsystem;
    }

    public String getPreferred_role() {
        return preferred_role;
    }

    public void setPreferred_role(String preferred_role) {
        this.preferred_role = preferred_role;
    }

    public Date getSynced_at() {
        return synced_at;
    }

    public void setSynced_at(Date synced_at) {
        this.synced_at = synced_at;
    }

    public Boolean isMetricSystem() {
        // A null or empty unit system counts as metric; otherwise only the exact, case-sensitive
        // text Metric does, so "metric" and "Imperial" both yield false.
        return (unitsystem != null && !unitsystem.isEmpty()) ? unitsystem.equals("Metric") : true;
    }

    public Boolean isImperialSystem() {
        // The negation of isMetricSystem, so an unset unit system reads as not imperial.
        return !isMetricSystem();
    }

    public boolean isMale() {
        // Comparing from the literal side makes a null gender return false instead of throwing;
        // the match is case-sensitive, so "Male" also gives false.
        return "male".equals(getGender());
    }

    public String getFullName() {
        // Joins the two names with one space, so firstname "Jo" and lastname "Lee" give "Jo Lee".
        return getFirstname() + " " + getLastname();
    }

}
