/*
 * Holds one calendar event as read from JSON via Gson and stored locally, with helpers that
 * classify it by type and state. Gson maps the server's "id", "allDay" and "type" keys onto
 * server_id, all_day and event_type. The transient fields (local id, linked session ids and sync
 * time) are skipped by Gson's default handling and are filled only through the constructors and
 * setters. Type and state are kept as their string values and compared against the enums' toString
 * results.
 */
package com.prinonor.flow.model.greenObjects;

import com.google.gson.annotations.SerializedName;
import com.prinonor.flow.utils.ExtendedDateUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class Event {

    /**
     * Local row id, kept apart from server_id, which carries the server's id.
     */
    private transient Long id;

    @SerializedName("id")
    private Long server_id;

    private String title;

    private String description;

    private Date start;

    private Date end;

    private Long athlete_id;

    @SerializedName("allDay")
    private Boolean all_day;

    @SerializedName("type")
    private String event_type;

    /**
     * Primitive, so it reads 0 when never set, unlike the nullable tp_session_id.
     */
    private transient long tp_session_server_id;

    private transient Long tp_session_id;

    private transient Date synced_at;

    private String state;

    public Event(){}
    public Event(Long id) { this.id = id; }
    public Event(Long id, Long server_id, String title, String description, Date start, Date end,
                 Long athlete_id, Boolean all_day, String event_type, long tp_session_server_id,
                 Long tp_session_id, Date synced_at, String state) {
        this.id = id;
        this.server_id = server_id;
        this.title = title;
        this.description = description;
        this.start = start;
        this.end = end;
        this.athlete_id = athlete_id;
        this.all_day = all_day;
        this.event_type = event_type;
        this.tp_session_server_id = tp_session_server_id;
        this.tp_session_id = tp_session_id;
        this.synced_at = synced_at;
        this.state = state;
    }

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public Long getServer_id() { return server_id; }
    public void setServer_id(Long server_id) { this.server_id = server_id; }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }

    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }

    public Date getStart() { return start; }
    public void setStart(Date start) { this.start = start; }

    public Date getEnd() { return end; }
    public void setEnd(Date end) { this.end = end; }

    public Long getAthlete_id() { return athlete_id; }
    public void setAthlete_id(Long athlete_id) { this.athlete_id = athlete_id; }

    public Boolean getAll_day() { return all_day; }
    public void setAll_day(Boolean all_day) { this.all_day = all_day; }

    public String getEvent_type() { return event_type; }
    public void setEvent_type(String event_type) { this.event_type = event_type; }

    public long getTp_session_server_id() {
        return tp_session_server_id;
    }
    public void setTp_session_server_id(long tp_session_server_id) {
        this.tp_session_server_id = tp_session_server_id;
    }
    public Long getTp_session_id() {
        return tp_session_id;
    }
    public void setTp_session_id(Long tp_session_id) {
        this.tp_session_id = tp_session_id;
    }

    public Date getSynced_at() {
        return synced_at;
    }
    public void setSynced_at(Date synced_at) {
        this.synced_at = synced_at;
    }

    public String getState() { return state; }
    public void setState(String state) {
        this.state = state;
    }

    /**
     * Compares against the lowercase string, e.g. a state of "open" makes this true and "OPEN"
     * does not.
     */
    public boolean isStateOpen() { return getState().equals(State.OPEN.toString()); }
    public boolean isStateDone() { return getState().equals(State.DONE.toString()); }
    /**
     * Matches the wire name, e.g. "EnduranceTrainingPlanSessionEvent", not the constant name.
     */
    public boolean isTypeEnduranceTPSession() { return getEvent_type().equals(Type.ENDURANCE_TRAINING_PLAN_SESSION.toString()); }
    public boolean isTypeNormalTPSession() { return getEvent_type().equals(Type.TRAINING_PLAN_SESSION.toString()); }
    public boolean isTypeAppointment() { return getEvent_type().equals(Type.APPOINTMENT.toString()); }

    /**
     * A missing allDay value counts as false.
     */
    public boolean isAllDay() { return getAll_day() != null && getAll_day().booleanValue(); }
    /**
     * True only when both checks pass: the start is judged against date by isAtLeastDayBefore and
     * the end by isAtLeastDayAfter.
     */
    public boolean isAllDayForDate(Date date) { return ExtendedDateUtils.isAtLeastDayBefore(getStart(), date) && ExtendedDateUtils.isAtLeastDayAfter(getEnd(), date); }

    public enum Type {
        TRAINING_PLAN_SESSION("TrainingPlanSessionEvent"),
        ENDURANCE_TRAINING_PLAN_SESSION("EnduranceTrainingPlanSessionEvent"),
        APPOINTMENT("Appointment");

        private String value;

        /**
         * Maps each wire name to its constant; filled once when the enum class is initialised,
         * after all constants exist.
         */
        private static final Map<String, Type> lookup = new HashMap<>();

        static {
            for (Type type : Type.values()) {
                lookup.put(type.toString(), type);
            }
        }

        Type(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }

        /**
         * Looks up by wire name, e.g. "Appointment" gives APPOINTMENT; an unknown or null value
         * gives null.
         */
        public static Type getFromValue(String value) { return lookup.get(value); }
    }

    public enum State {
        OPEN("open"),
        DONE("done"),
        NONE("none");

        private String value;

        State(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            // Returns the stored string rather than the constant name, which the isState checks
            // rely on.
            return value;
        }
    }
}
