/*
 * Turns a finished training-plan session into an ordered list of stat cells and fills view holders
 * from that list when they are bound. createStatCells clears and rebuilds mStatCells: a free
 * endurance session gets a duration cell and one GPS and heart rate pair for the whole session,
 * and any other session gets success, duration, repetitions and tonnage cells followed by a GPS
 * and heart rate pair per interval exercise. A list adapter reads getStatCellCount and getStatCell
 * and calls onBindStatCellViewAtPosition, which stores the holder in a field the private draw
 * methods write to. Comparison cells get a green, orange, red or grey background from the rating
 * of their percentage.
 */
package com.prinonor.flow.finishsession.presenters;

import com.prinonor.androidflow.R;
import com.prinonor.flow.finishsession.data.ComparisonStatCell;
import com.prinonor.flow.finishsession.data.GpsDataStatCell;
import com.prinonor.flow.finishsession.data.HeartRateStatCell;
import com.prinonor.flow.finishsession.data.SimpleStatCell;
import com.prinonor.flow.finishsession.data.StatCell;
import com.prinonor.flow.finishsession.utils.StatCellSuccessRateUtils;
import com.prinonor.flow.finishsession.views.statcells.StatCellGpsDataViewHolder;
import com.prinonor.flow.finishsession.views.statcells.StatCellViewHolder;
import com.prinonor.flow.model.greenObjects.Recording;
import com.prinonor.flow.model.greenObjects.RecordingHolder;
import com.prinonor.flow.model.greenObjects.TrainingPlanExercise;
import com.prinonor.flow.model.greenObjects.TrainingsPlanSession;
import com.prinonor.flow.model.transferObjects.RecordingDto;
import com.prinonor.flow.utils.ExtendedDateUtils;
import com.prinonor.flow.utils.SessionUtils;
import com.prinonor.flow.utils.UnitConverter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class StatCellPresenter implements StatCellContract.Presenter {

    /**
     * Set on every bind and read by all draw helpers, so those helpers only target the right
     * holder while called from within onBindStatCellViewAtPosition.
     */
    private StatCellContract.View mStatCellViewHolder;
    /**
     * Set by createStatCells; handleStatCellClicked reads it, so cells must be created before
     * clicks are handled.
     */
    private TrainingsPlanSession mTpSession;

    /**
     * Index equals adapter position; rebuilt from scratch on each createStatCells call.
     */
    private List<StatCell> mStatCells = new ArrayList<>();

    @Override
    public void start() {

    }


    @Override
    public void createStatCells(TrainingsPlanSession tpSession) {
        mTpSession = tpSession;
        // Clearing first makes a repeated call replace the cells instead of appending a second
        // set.
        mStatCells.clear();
        // The order of the calls in each branch is the order of the cells on screen.
        if (mTpSession.isFreeEnduranceSession()) {
            // Time
            tryCreateDurationStatCell();
            // HR, GPS data
            tryCreateFreeEnduranceTrainingStatCells();
        } else{
            // Success
            tryCreateTrainingSuccessStatCell();
            // Time
            tryCreateDurationStatCell();
            // Volume
            tryCreateRepetitionsStatCell();
            // Tonnage
            tryCreateTonnageStatCell();
            // HR, GPS data for trainings
            tryCreateIntervalTrainingStatCells();
        }

    }


    public void onBindStatCellViewAtPosition(StatCellContract.View statCellViewHolder, int position) {

        mStatCellViewHolder = statCellViewHolder;
        mStatCellViewHolder.setPresenter(this);

        // position must lie in 0 to getStatCellCount() - 1, otherwise get throws
        // IndexOutOfBoundsException.
        StatCell statCell = mStatCells.get(position);

        // Each cast relies on the creators pairing type and class: DURATION with SimpleStatCell,
        // the three comparison types with ComparisonStatCell, GPS_DATA and HEART_RATE with their
        // own classes; a type with no case draws nothing.
        switch (statCell.getCellType()) {
            case DURATION:
                drawSimpleStatCell((SimpleStatCell) statCell, mStatCellViewHolder.getDurationString());
                break;
            case TRAINING_SUCCESS:
                drawComparisonStatCell((ComparisonStatCell) statCell, mStatCellViewHolder.getTrainingSuccessString());
                break;
            case TONNAGE:
                drawComparisonStatCell((ComparisonStatCell) statCell, mStatCellViewHolder.getTonnageString());
                break;
            case REPETITIONS:
                drawComparisonStatCell((ComparisonStatCell) statCell, mStatCellViewHolder.getRepetitionsString());
                break;
            case GPS_DATA:
                drawGpsDataStatCell((GpsDataStatCell) statCell);
                break;
            case HEART_RATE:
                drawHeartRateStatCell((HeartRateStatCell) statCell);
                break;
        }

    }

    @Override
    public int getStatCellCount() {
        return mStatCells.size();
    }

    @Override
    public StatCell getStatCell(int position) {
        return mStatCells.get(position);
    }

    @Override
    public void handleStatCellClicked(StatCellViewHolder statCellViewHolder, int position) {

        // Only GPS holders react to clicks; the cast assumes the cell at that position is a
        // GpsDataStatCell, which holds when holder kinds follow cell types.
        if(statCellViewHolder instanceof StatCellGpsDataViewHolder) {
            GpsDataStatCell gpsDataStatCell = (GpsDataStatCell) getStatCell(position);

            // The owner string matches the one used when the recording holder was looked up during
            // creation.
            if(mTpSession.isFreeEnduranceSession()) {
                statCellViewHolder.openDetailsView(gpsDataStatCell.getRecordingHolderId(), "Session");
            } else {
                statCellViewHolder.openDetailsView(gpsDataStatCell.getRecordingHolderId(), "IntervalGroup");
            }
        }

    }

    /**
     * Tries to create {@link HeartRateStatCell} and {@link GpsDataStatCell}
     * for every interval exercise of the session.
     * <p>
     * Adds a {@link HeartRateStatCell} and a {@link GpsDataStatCell} to the
     * {@link #mStatCells} list.
     */
    private void tryCreateIntervalTrainingStatCells() {

        // Each interval exercise adds two cells, so three exercises add six cells after the
        // comparison cells.
        for(TrainingPlanExercise tpExercise :  mTpSession.getAllIntervalTpExercises()) {
            // determine which owner is holding the recording
            RecordingHolder recordingHolder = RecordingHolder.getHolderDto(tpExercise.getParentGroupId(),
                    "IntervalGroup");
            String trainingName = tpExercise.getLinkedExercise().getExercise_name();

            tryCreateRecordedDataStatCells(trainingName, recordingHolder);
        }

    }

    /**
     * Tries to create {@link HeartRateStatCell} and {@link GpsDataStatCell}
     * for a free endurance session.
     * <p>
     * Adds a {@link HeartRateStatCell} and a {@link GpsDataStatCell} to the
     * {@link #mStatCells} list.
     */
    private void tryCreateFreeEnduranceTrainingStatCells() {
        RecordingHolder recordingHolder = RecordingHolder.getHolderDto(mTpSession.getId(), "Session");
        String trainingName =  mTpSession.getName();

        tryCreateRecordedDataStatCells(trainingName, recordingHolder);
    }


    private void tryCreateRecordedDataStatCells(String trainingName, RecordingHolder recordingHolder) {
        // The GPS cell is added before the heart rate cell, which fixes their order in the list.
        tryCreateGpsDataStatCells(trainingName, recordingHolder);
        tryCreateHeartRateStatCells(trainingName, recordingHolder);
    }



    /**
     * Creates a {@link ComparisonStatCell} representing {@link TrainingsPlanSession}'s
     * tonnage based on planned and actual exercise results.
     */
    private void tryCreateTonnageStatCell() {
        // -1.0f here is the flag for a session without planned tonnage, and it must survive unit
        // conversion untouched.
        float targetTonnage = mTpSession.getTotalTargetTonnage();
        float actualTonnage = mTpSession.getTotalActualTonnage();

        // For a non-metric athlete both values are converted from kilograms and later labelled
        // "lb"; the flag is skipped so the checks below still see -1.0f.
        boolean metricSystem = SessionUtils.getAthlete().isMetricSystem();

        if (!metricSystem) {
            if (targetTonnage != -1.0f) {
                targetTonnage = (float) UnitConverter.convert("kg", targetTonnage);
            }
            actualTonnage = (float) UnitConverter.convert("kg", actualTonnage);
        }
        String unitString = (metricSystem) ? "kg" : "lb";

        // A target of 0 or below, other than the flag, adds no tonnage cell at all, whatever the
        // actual tonnage is.
        if (targetTonnage > 0 || targetTonnage == -1.0f) {
            ComparisonStatCell tonnageStatCell = new ComparisonStatCell(StatCell.StatCellType.TONNAGE);
            if (targetTonnage == -1.0f) {
                // flag value indicating that there is no planned tonnage
                tonnageStatCell.setPlannedValueText("-");
                tonnageStatCell.setComparedValue(-1.0f);
                tonnageStatCell.setComparedValueText("");
            } else {
                tonnageStatCell.setPlannedValueText(Math.round(targetTonnage) + unitString);
                // Percentage with one decimal: actual 1234 of target 1500 gives 0.8227 * 1000 =
                // 822.7, rounded to 823, divided by 10 gives 82.3, shown as "82.3%".
                float comparedValue = Math.round((actualTonnage / targetTonnage) * 1000.0f) / 10.0f;
                tonnageStatCell.setComparedValue(comparedValue);
                tonnageStatCell.setComparedValueText(comparedValue + "%");
            }

            // The actual tonnage is rounded to whole units, so 1234.6 shows as "1235kg".
            tonnageStatCell.setActualValueText(Math.round(actualTonnage) + unitString);

            mStatCells.add(tonnageStatCell);
        }
    }


    /**
     * Creates a {@link ComparisonStatCell} representing {@link TrainingsPlanSession}'s
     * repetitions based on planned and actual exercise results.
     */
    private void tryCreateRepetitionsStatCell() {

        int targetRepetitions = mTpSession.getTotalTargetRepetitions();
        int actualRepetitions = mTpSession.getTotalActualRepetitions();

        // Without planned repetitions no cell is added, which also keeps the division below from
        // dividing by zero.
        if (targetRepetitions > 0) {
            ComparisonStatCell repetitionsStatCell = new ComparisonStatCell(StatCell.StatCellType.REPETITIONS);
            // 45 of 50 repetitions gives 90.0; doing more than planned exceeds 100, so 60 of 50
            // gives 120.0.
            float comparedValue = Math.round(((float) actualRepetitions / (float) targetRepetitions) * 1000.0f) / 10.0f;
            repetitionsStatCell.setPlannedValueText(String.valueOf(targetRepetitions));
            repetitionsStatCell.setActualValueText(String.valueOf(actualRepetitions));
            repetitionsStatCell.setComparedValue(comparedValue);
            repetitionsStatCell.setComparedValueText(comparedValue + "%");
            mStatCells.add(repetitionsStatCell);
        }
    }


    private void tryCreateDurationStatCell() {
        String durationString = ExtendedDateUtils.getDurationString(mTpSession.getStarted_at(), mTpSession.getFinished_at());
        // Only a duration string longer than one character produces a cell; an empty or
        // one-character result is skipped.
        if(durationString.length() > 1 ) {
            SimpleStatCell durationStatCell = new SimpleStatCell(StatCell.StatCellType.DURATION);
            durationStatCell.setValueText(durationString);
            mStatCells.add(durationStatCell);
        }
    }

    /**
     * Create Training Success stat cell based on  {@link TrainingsPlanSession} total of completed exercises vs total of any exercises
     */
    private void tryCreateTrainingSuccessStatCell() {

        // Counts finished exercise slots against all slots, e.g. 7 of 8 gives 875 / 10 = 87.5%.
        int targetSuccess = mTpSession.getTotalExerciseSlots();
        int actualSuccess = mTpSession.getTotalFinishedExerciseSlots();

        if (targetSuccess > 0) {
            ComparisonStatCell successStatCell = new ComparisonStatCell(StatCell.StatCellType.TRAINING_SUCCESS);
            float comparedValue = Math.round(((float) actualSuccess / (float) targetSuccess) * 1000.0f) / 10.0f;
            successStatCell.setPlannedValueText(String.valueOf(targetSuccess));
            successStatCell.setActualValueText(String.valueOf(actualSuccess));
            successStatCell.setComparedValue(comparedValue);
            successStatCell.setComparedValueText(comparedValue + "%");
            mStatCells.add(successStatCell);
        }
    }

    private void tryCreateGpsDataStatCells(String trainingName, RecordingHolder recordingHolder) {
        RecordingDto recordingDto = recordingHolder.getRecording(Recording.Type.GPS);
        // The cell is created and added even without GPS data, so every holder always yields a GPS
        // cell.
        GpsDataStatCell gpsDataStatCell = new GpsDataStatCell(StatCell.StatCellType.GPS_DATA);
        gpsDataStatCell.setTrainingName(trainingName);
        // The holder id is stored unconditionally, so a click can open the details view even when
        // no route was recorded.
        gpsDataStatCell.setRecordingHolderId(recordingHolder.getId());

        // Parameters and route are only set when a recording exists with at least one linked
        // record.
        if (recordingDto != null && recordingDto.getLinkedRecords().size() > 0) {
            gpsDataStatCell.setTrainingParameters(recordingHolder.getAggregatedResultsString());

            gpsDataStatCell.setGpsRecordings(recordingDto);
        }
        mStatCells.add(gpsDataStatCell);

    }

    private void tryCreateHeartRateStatCells(String trainingName, RecordingHolder recordingHolder) {
        // Heart rate comes from the session-wide recording and is then cut to the holder's start
        // and finish, so each interval cell shows only its own slice.
        RecordingDto recordingDto = mTpSession.getRecording(Recording.Type.HEART_RATE);
        HeartRateStatCell heartRateStatCell = new HeartRateStatCell(StatCell.StatCellType.HEART_RATE);
        heartRateStatCell.setTrainingName(trainingName);

        if (recordingDto != null && recordingDto.getLinkedRecords().size() > 0) {

            Date startDate = recordingHolder.getStarted_at();
            Date endDate = recordingHolder.getFinished_at();

            heartRateStatCell.setRecordList(recordingDto.getLinkedRecordsBetweenDates(startDate, endDate));

        } else {
            // No heart rate data leaves the cell with an explicit null record list.
            heartRateStatCell.setRecordList(null);
        }
        mStatCells.add(heartRateStatCell);

    }


    /**
     * Populates {@link StatCellViewHolder}'s widgets with data from {@link ComparisonStatCell}.
     *
     * @param statCell            {@link com.prinonor.flow.finishsession.data.StatCell.StatCellType}
     *                            specific statCell
     * @param comparisonTitleText title shown in the stat cell
     */
    private void drawComparisonStatCell(ComparisonStatCell statCell, String comparisonTitleText) {

        mStatCellViewHolder.setTitleText(comparisonTitleText);
        mStatCellViewHolder.setPlannedText(statCell.getPlanedValueText());
        mStatCellViewHolder.setActualText(statCell.getActualValueText());
        mStatCellViewHolder.setComparedText(statCell.getComparedValueText());
        setComparisonStatCellBackground(statCell);
    }


    /**
     * Populates {@link StatCellViewHolder}'s widgets with data from {@link SimpleStatCell}.
     * Sets a grey background.
     *
     * @param statCell {@link com.prinonor.flow.finishsession.data.StatCell.StatCellType}
     *                              specific statCell
     */
    private void drawSimpleStatCell(SimpleStatCell statCell, String simpleStatCellTitleText) {

        mStatCellViewHolder.setTitleText(simpleStatCellTitleText);
        mStatCellViewHolder.setValueText(statCell.getValueText());
        // Simple cells have no comparison to rate, so they always get the grey background.
        mStatCellViewHolder.setBackgroundDrawable(R.drawable.background_statcell_grey);
    }


    private void drawGpsDataStatCell(GpsDataStatCell statCell) {
        mStatCellViewHolder.setTitleText(statCell.getTrainingName());
        // Without recordings the no-data overlay is shown and neither value text nor route is set
        // here.
        if (statCell.hasRecordings()) {
            mStatCellViewHolder.setValueText(statCell.getTrainingParameters());
            mStatCellViewHolder.setMapRoute(statCell.getGpsRecordings());
            mStatCellViewHolder.enableNoDataOverlay(false);
        } else {
            mStatCellViewHolder.enableNoDataOverlay(true);
        }
    }


    private void drawHeartRateStatCell(HeartRateStatCell statCell) {
        mStatCellViewHolder.setTitleText(statCell.getTrainingName());
        // The average only shows when positive, e.g. the average sign, " 142 " and the unit
        // string; otherwise the value text is blanked.
        if (statCell.getAverageHeartRate() > 0) {
            mStatCellViewHolder.setValueText(mStatCellViewHolder.getAverageSign() + " " + String.valueOf(statCell.getAverageHeartRate()) + " " +
                    mStatCellViewHolder.getHeartRateUnitString());
        } else {
            mStatCellViewHolder.setValueText("");
        }
        // The chart is always given its line data, and the overlay is shown exactly when the cell
        // has no recordings.
        mStatCellViewHolder.setChartLineData(statCell.getChartLineData(), statCell.hasRecordings());
        mStatCellViewHolder.enableNoDataOverlay(!statCell.hasRecordings());
    }

    /**
     * Set {@link StatCellViewHolder} background drawable based on
     * type and compared value of given {@link ComparisonStatCell}
     *
     * @param statCell {@link ComparisonStatCell} specific statcell
     *                 whose values required background set-up
     */
    private void setComparisonStatCellBackground(ComparisonStatCell statCell) {
        // The rating depends on both cell type and percentage; the -1.0f from a tonnage cell
        // without plan is passed in as is.
        StatCellSuccessRateUtils statCellSuccessRateUtils =
                new StatCellSuccessRateUtils(statCell.getCellType(), statCell.getComparedValue());
        StatCellSuccessRateUtils.SuccessRate successRate = statCellSuccessRateUtils.getSuccessRate();

        switch (successRate) {
            case SUCCESS:
                mStatCellViewHolder.setBackgroundDrawable(R.drawable.background_statcell_green);
                break;
            case WARNING:
                mStatCellViewHolder.setBackgroundDrawable(R.drawable.background_statcell_orange);
                break;
            case FAILURE:
                mStatCellViewHolder.setBackgroundDrawable(R.drawable.background_statcell_red);
                break;
            case UNKNOWN:
                // UNKNOWN gets the same grey as simple cells.
                mStatCellViewHolder.setBackgroundDrawable(R.drawable.background_statcell_grey);
                break;
        }
    }

}
