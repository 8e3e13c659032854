/*
 * Carries what a GPS stat cell shows: the training's name and parameter text, a recording holder
 * id and a RecordingDto. Setters store the values as given, and hasRecordings reports whether that
 * DTO holds at least one linked record.
 */
package com.prinonor.flow.finishsession.data;

import com.prinonor.flow.model.transferObjects.RecordingDto;

public class GpsDataStatCell extends StatCell {

    private long mRecordingHolderId;
    private String mTrainingName, mTrainingParameters;
    private RecordingDto mGpsRecordingDto;

    public GpsDataStatCell(StatCellType statCellType) {
        super(statCellType);
    }

    public void setTrainingName(String name) {
        mTrainingName = name;
    }

    public String getTrainingName() {
        return mTrainingName;
    }

    public void setTrainingParameters(String parameters) {
        mTrainingParameters = parameters;
    }

    public String getTrainingParameters() {
        return mTrainingParameters;
    }

    public void setGpsRecordings(RecordingDto gpsRecordingDto) {
        mGpsRecordingDto = gpsRecordingDto;
    }

    public RecordingDto getGpsRecordings() {
        return mGpsRecordingDto;
    }

    public void setRecordingHolderId(long recordingHolderId) {
        mRecordingHolderId = recordingHolderId;
    }

    public long getRecordingHolderId() {
        return mRecordingHolderId;
    }

    /**
     * False when no DTO was set as well as when its linked-record list is empty; the null check
     * comes first, so getLinkedRecords is only called on a DTO that exists.
     */
    public boolean hasRecordings() {
        return mGpsRecordingDto != null && mGpsRecordingDto.getLinkedRecords().size() > 0;
    }
}
