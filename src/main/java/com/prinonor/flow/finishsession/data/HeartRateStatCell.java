/*
 * Turns a list of heart-rate records into chart entries and an average for a heart-rate stat cell.
 * setRecordList is the entry point: it builds one chart entry per record, then sets the recording
 * flag. When the list is null or empty, it puts in a single placeholder point at (0, 0), so
 * getChartLineData still has entries to wrap. getAverageHeartRate and hasRecordings both go by the
 * flag from the last setRecordList call.
 */
package com.prinonor.flow.finishsession.data;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.prinonor.flow.model.greenObjects.Record;

import java.util.ArrayList;
import java.util.List;

public class HeartRateStatCell extends StatCell {

    private static final float[][] FAKE_RECORDINGS = new float[][] { { 0.0f, 0.0f } };

    private List<Record> mRecordList;
    private boolean mHasRecordings;
    private List<Entry> mChartEntries;
    private String mTrainingName;

    public HeartRateStatCell(StatCellType statCellType) {
        super(statCellType);
    }

    public void setRecordList(List<Record> recordList) {
        mRecordList = recordList;
        populateChartEntries();
        setRecordingStatus();
    }

    public LineData getChartLineData() {
        return new LineData(
                new LineDataSet(mChartEntries, null));
    }

    public int getAverageHeartRate() {
        int averageHeartRate = 0;
        if (hasRecordings()) {
            double hrSum = 0;
            for (Record record : mRecordList) {
                hrSum += record.getHr();
            }
            // Rounded mean of all hr values: 120 and 131 sum to 251, and 251 / 2 = 125.5, which
            // rounds to 126. The flag check keeps an empty list from reaching the division.
            averageHeartRate = (int) Math.round(hrSum / mRecordList.size());
        }
        return averageHeartRate;
    }

    public boolean hasRecordings() {
        return mHasRecordings;
    }

    public void setTrainingName(String name) {
        mTrainingName = name;
    }

    public String getTrainingName() {
        return mTrainingName;
    }

    private void populateChartEntries() {
        if (recordsExist()) {
            // X values are offsets from the first record's t, so the series starts at 0; for t
            // values 100, 105 and 112 the x values are 0, 5 and 12.
            double startTime = mRecordList.get(0).getT();
            mChartEntries = new ArrayList<>();
            for (Record record : mRecordList) {
                mChartEntries.add(new Entry(
                        (float) (record.getT().doubleValue() - startTime),
                        record.getHr().floatValue()));
            }
        }
    }

    private void setRecordingStatus() {
        if (recordsExist()) {
            mHasRecordings = true;
        } else {
            mHasRecordings = false;
            createFakeRecordings();
        }
    }

    private boolean recordsExist() {
        return mRecordList != null && mRecordList.size() > 0;
    }

    private void createFakeRecordings() {
        mChartEntries = new ArrayList<>();
        for (float[] fakeRecording : FAKE_RECORDINGS) {
            mChartEntries.add(
                    new Entry(fakeRecording[0], fakeRecording[1]));
        }
    }
}
