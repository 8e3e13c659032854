/*
 * Holds the selection state of a fixed list of ten intensity rows whose top row is the highest
 * intensity. Rows are addressed by adapter position from 0, and both the returned intensity and
 * the label index are mirrored from that position. Selecting a row does not redraw anything;
 * callers must call updateView afterwards so the view calls update().
 */
package com.prinonor.flow.finishsession.presenters;

public class TrainingIntensityAdapterPresenter implements TrainingIntensityAdapterContract.Presenter {

    /**
     * Ten rows: position 0 maps to intensity 10, position 9 to intensity 1.
     */
    private static int NUMBER_OF_INTENSITY_LEVELS = 10;
    private static int UNSELECTED_POSITION_VALUE = -1;

    /**
     * -1 marks no selection; getSelectedIntensity then returns 10 - (-1) = 11, so check
     * isAnyIntensitySelected first.
     */
    private int mSelectedPosition = UNSELECTED_POSITION_VALUE;

    private TrainingIntensityAdapterContract.View mTrainingIntensityAdapterView;

    private String[] mIntensityLabelArray;

    public TrainingIntensityAdapterPresenter(TrainingIntensityAdapterContract.View trainingIntensityAdapterView,
                                             String[] intensityLabelArray) {
        mTrainingIntensityAdapterView = trainingIntensityAdapterView;
        mTrainingIntensityAdapterView.setPresenter(this);
        // Copying the array keeps later changes to the caller's array from altering the labels.
        mIntensityLabelArray = intensityLabelArray.clone();
    }


    @Override
    public void start() {

    }

    /**
     * Marks the item at newSelectedPosition as the selected one.
     */
    @Override
    public void selectIntensityAtPosition(int newSelectedPosition) {
        mSelectedPosition = newSelectedPosition;
    }

    @Override
    public boolean isSelectedPosition(int position) {
        return mSelectedPosition == position;
    }

    @Override
    public boolean isAnyIntensitySelected() {
        return mSelectedPosition != UNSELECTED_POSITION_VALUE;
    }

    @Override
    public int getSelectedIntensity() {
        return NUMBER_OF_INTENSITY_LEVELS - mSelectedPosition;
    }

    @Override
    public void updateView() {
        mTrainingIntensityAdapterView.update();
    }

    @Override
    public int getNumberOfIntensityLevels() {
        return NUMBER_OF_INTENSITY_LEVELS;
    }

    @Override
    public int calculateAdapterItemHeight(int parentHeight, int separatorHeight) {
        // Parent 1000 px with 4 px separators gives 100 - 4 = 96 px per row; the cast truncates
        // the share before the separator is subtracted.
        return (int) ((double)parentHeight / NUMBER_OF_INTENSITY_LEVELS) - separatorHeight;
    }

    @Override
    public String getIntensityLabelForPosition(int position) {
        // Labels are read in reverse, position 0 uses index 9, so the array needs at least ten
        // entries.
        return mIntensityLabelArray[NUMBER_OF_INTENSITY_LEVELS - position - 1];
    }
}
