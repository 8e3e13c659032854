/*
 * Measures one pause from construction until finish, keeping wall-clock start and end times in
 * milliseconds plus the elapsed-realtime reading at the start. A finished pause becomes a Record
 * whose t and t_end are in seconds.
 */
package com.prinonor.flow.services.training;

import android.os.SystemClock;
import android.support.annotation.Nullable;

import com.prinonor.flow.model.greenObjects.Record;
import com.prinonor.flow.model.greenObjects.Recording;

public class Pause {

    private final long startedAt;
    private long elapsedRealtimeWhenStarted;
    private Long finishedAt;

    public Pause() {
        startedAt = System.currentTimeMillis();
        elapsedRealtimeWhenStarted = SystemClock.elapsedRealtime();
    }

    public long getStartedAt() {
        return startedAt;
    }

    public void finish() {
        finishedAt = System.currentTimeMillis();
    }

    @Nullable
    public Long getFinishedAt() {
        return finishedAt;
    }

    public long duration() {
        // An open pause runs up to now, e.g. one started 1000 ms ago reports 1000.
        final long endTime = (finishedAt != null) ? finishedAt : System.currentTimeMillis();
        return endTime - startedAt;
    }

    public long getElapsedRealtimeWhenStarted() {
        return elapsedRealtimeWhenStarted;
    }

    @Nullable
    public Long getElapsedRealtimeWhenFinished() {
        // Start reading plus wall-clock duration, e.g. 50000 + 12000 = 62000; null while the pause
        // is still open.
        return (finishedAt != null) ? elapsedRealtimeWhenStarted + duration() : null;
    }

    public Record toRecord(final Recording recording) throws IllegalStateException {
        if (finishedAt == null) {
            throw new IllegalStateException("Pause has to be finished before creating a record from it.");
        }
        final Record record = new Record();
        // Division by 1000d keeps the fraction, e.g. 1500 ms becomes 1.5 s.
        record.setT(startedAt / 1000d);
        record.setT_end(finishedAt / 1000d);
        record.setRecording_id(recording.getId());
        return record;
    }

}
