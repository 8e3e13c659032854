package com.prinonor.flow.interfaces;

import com.prinonor.flow.model.interfaces.ISyncEntity;

import java.util.Date;

/**
 * Start and finish times and skipped flag for sessions and exercises, on top of ISyncEntity.
 * Skipped is a Boolean object, so null is possible besides true and false.
 */
public interface TrainingEntity extends ISyncEntity {
    /**
     * Sets the Date, on which the current session started.
     */
    public void setStarted_at(Date started_at);

    /**
     * Returns the Date, on which the current session started.
     */
    public Date getStarted_at();

    /**
     * Sets the Date, on which the current session was finished.
     */
    public void setFinished_at(Date finished_at);

    /**
     * Returns the Date, on which the current session was finished.
     */
    public Date getFinished_at();

    /**
     * Returns whether a session or exercise was skipped by user.
     */
    public Boolean getSkipped();

    /**
     * Sets whether the current Session or Exercise was skipped by user.
     */
    public void setSkipped(Boolean skipped);
}
