/*
 * Writes timestamped measurement records to the database for one recording holder, grouped into
 * one Recording row per measurement type. The first record of a type creates that type's
 * Recording, with a unit chosen from the type and the metric flag, inserts it and caches it in the
 * map. Later records of that type reuse the cached row's id as their recording_id. deleteAll
 * removes every cached recording together with its records and empties the map.
 */
package com.prinonor.flow.services.training;

import android.support.annotation.Nullable;

import com.prinonor.flow.model.greenObjects.DaoSession;
import com.prinonor.flow.model.greenObjects.Record;
import com.prinonor.flow.model.greenObjects.Recording;
import com.prinonor.flow.model.greenObjects.RecordingHolder;
import com.prinonor.flow.model.greenObjects.TrainingsPlanSession;
import com.prinonor.flow.model.transferObjects.RecordingDto;
import com.prinonor.flow.model.transferObjects.RecordingParametersDto;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class Recorder {


    private final RecordingHolder recordingHolder;
    private final DaoSession daoSession;
    private final boolean metric;
    /**
     * The only place this Recorder tracks existing types, so a new Recorder for the same holder
     * creates new recording rows instead of finding the old ones.
     */
    private final Map<Recording.Type, Recording> recordings = new HashMap<>();

    public Recorder(RecordingHolder recordingHolder, DaoSession daoSession, boolean metric) {
        this.recordingHolder = recordingHolder;
        this.daoSession = daoSession;
        this.metric = metric;
    }

    public RecordingHolder getRecordingHolder() {
        return recordingHolder;
    }

    public void deleteAll() {
        // The live iterator is handed to delete so entries are removed through iterator.remove,
        // since removing through the map during iteration would throw
        // ConcurrentModificationException.
        final Iterator<Map.Entry<Recording.Type, Recording>> iterator = recordings.entrySet().iterator();
        while (iterator.hasNext()) {
            final Map.Entry<Recording.Type, Recording> entry = iterator.next();
            delete(entry.getKey(), iterator);
        }
    }

    private void delete(final Recording.Type type, @Nullable final Iterator iterator) {
        final Recording recording = recordings.get(type);
        // Child records are deleted before their recording, so none is left pointing at a removed
        // row. They are queried by the recording's id: the RecordingDto cached here lists none.
        for (final Record record : daoSession.getRecordDao()._queryRecording_LinkedRecords(recording.getId())) {
            daoSession.delete(record);
        }
        daoSession.getRecordingDao().delete(recording);

        // With an iterator, it does the removal; a direct call with null removes the entry from
        // the map.
        if (iterator != null) {
            iterator.remove();
        } else {
            recordings.remove(type);
        }
    }

    public void recordPause(final Pause pause) throws IllegalStateException {
        final Recording recording = getRecording(Recording.Type.PAUSE);
        // An unfinished pause makes toRecord throw IllegalStateException to the caller, and no
        // pause record is inserted.
        final Record record = pause.toRecord(recording);
        insertRecord(record, Recording.Type.PAUSE);
    }

    public void recordHeartRate(final int heartRate) {
        final Record record = new Record();
        record.setHr((double) heartRate);
        // Seconds since the epoch, with milliseconds as the fraction.
        record.setT(getCurrentTimestamp());
        insertRecord(record, Recording.Type.HEART_RATE);
    }

    public void recordGps(final double latitude, final double longitude) {
        final Record record = new Record();
        record.setLatitude(latitude);
        record.setLongitude(longitude);
        record.setT(getCurrentTimestamp());
        insertRecord(record, Recording.Type.GPS);
    }

    public void recordAltitude(final double altitude) {
        final Record record = new Record();
        record.setAltitude(altitude);
        record.setT(getCurrentTimestamp());
        insertRecord(record, Recording.Type.ALTITUDE);
    }

    public void recordSpeed(final double speed) {
        final Record record = new Record();
        record.setV(speed);
        record.setT(getCurrentTimestamp());
        insertRecord(record, Recording.Type.SPEED);
    }

    public void recordPace(final double pace) {
        final Record record = new Record();
        // Stored divided by 1000, e.g. 360000 is saved as 360.0.
        record.setPace(pace / 1000d);
        record.setT(getCurrentTimestamp());
        insertRecord(record, Recording.Type.PACE);
    }

    private void insertRecord(final Record record, final Recording.Type recordingType) {
        // getRecording may first create and insert the type's recording, so the id read here
        // belongs to a stored row.
        record.setRecording_id(getRecording(recordingType).getId());
        daoSession.insert(record);
    }

    private Recording getRecording(final Recording.Type recordingType) {
        // Create on first use, otherwise reuse the cached recording.
        return (!isRecording(recordingType)) ? createRecording(recordingType) : recordings.get(recordingType);
    }

    private Recording createRecording(final Recording.Type recordingType) {
        final String unit;
        switch (recordingType) {
            case ALTITUDE:
                unit = "m";
                break;
            case SPEED:
                unit = "km/h";
                break;
            case PACE:
                // The unit follows the metric flag only for PACE and GPS, e.g. metric=false gives
                // "min/mi"; SPEED is always "km/h", and types such as HEART_RATE and PAUSE fall to
                // null.
                unit = (metric) ? "min/km" : "min/mi";
                break;
            case GPS:
                unit = (metric) ? "km" : "mi";
                break;
            default:
                unit = null;
        }
        return createRecording(recordingType, unit);
    }

    private Recording createRecording(final Recording.Type recordingType, @Nullable final String unit) {
        final RecordingDto recording = new RecordingDto();
        recording.setRecording_type(recordingType);
        recording.setHolder_type(recordingHolder.getRecordingHolderType());
        recording.setRecordable_id(recordingHolder.getId());
        recording.setRecordable_server_id(recordingHolder.getServer_id());
        // A TrainingsPlanSession holder gives "EnduranceUnit"; any other holder gives "PlanUnit".
        recording.setRecordable_type((recordingHolder instanceof TrainingsPlanSession) ? "EnduranceUnit" : "PlanUnit");
        // A null or empty unit attaches no parameters object.
        if (StringUtils.isNotEmpty(unit)) {
            final RecordingParametersDto params = new RecordingParametersDto(unit);
            recording.setParameters(params);
        }
        // Cached before the insert; the insert gives the row its id, which insertRecord reads
        // right after.
        recordings.put(recordingType, recording);
        daoSession.getRecordingDao().insert(recording);
        return recording;
    }

    private boolean isRecording(final Recording.Type recordingType) {
        return recordings.containsKey(recordingType);
    }

    private double getCurrentTimestamp() {
        return getTimestamp(System.currentTimeMillis());
    }

    private double getTimestamp(long timestamp) {
        // Milliseconds to seconds, e.g. 1234 becomes 1.234.
        return timestamp / 1000d;
    }

}
