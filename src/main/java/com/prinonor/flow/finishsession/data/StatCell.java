/*
 * Base for the stat cells: it fixes each cell's type at construction, while the subclasses add the
 * values that type shows; the two constants are shared marker values.
 */
package com.prinonor.flow.finishsession.data;

public class StatCell {

    public enum StatCellType {
        DURATION, TRAINING_SUCCESS, PAUSE_DURATION, TONNAGE, REPETITIONS, GPS_DATA, HEART_RATE
    }

    public static final String UNKNOWN_VALUE_STRING = "-";
    public static final float INCOMPARABLE_TONNAGE_VALUE = -1;

    private StatCellType mCellType;

    public StatCell(StatCellType cellType) {
        mCellType = cellType;
    }

    public StatCellType getCellType() {
        return mCellType;
    }
}
