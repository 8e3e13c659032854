/*
 * Formats one split of a pace table: its unit label, its pace and its signed change. It also picks
 * a coloured background whose relative size scales this change against a maximum set through
 * setMaxAbsChange.
 */
package com.prinonor.flow.finishsession.data;

import com.prinonor.androidflow.R;
import com.prinonor.flow.utils.ExtendedDateUtils;

public class PaceStatisticsData {

    public static final int BACKGROUND_TEXT_TRANSPARENT = -1;
    public static final int BACKGROUND_TEXT_RED_ID = R.drawable.background_text_red_rounded;
    public static final int BACKGROUND_TEXT_GREEN_ID = R.drawable.background_text_green_rounded;

    private int mKilometer;
    private String mDistanceUnit;
    private long mPace, mChange, mMaxAbsChange;

    public PaceStatisticsData(int kilometer, long pace, long change, String distanceUnit) {
        mKilometer = kilometer;
        mPace = pace;
        mChange = change;
        mDistanceUnit = distanceUnit;
    }

    public String getKilometerString() {
        return mDistanceUnit + " " + String.valueOf(mKilometer);
    }

    public String getPaceString() {
        return ExtendedDateUtils.getPaceString(mPace) + " min/" + mDistanceUnit;
    }

    public String getChangeString() {
        String changeString = "";
        if (mChange != 0) {
            changeString = (mChange > 0 ? "+ " : "- ") + ExtendedDateUtils.getPaceString(mChange);
        }
        return changeString;
    }

    public void setMaxAbsChange(long maxAbsChange) {
        mMaxAbsChange = maxAbsChange;
    }

    public int getBackgroundDrawableId() {
        // -1 marks no background and is not a drawable id; a zero change keeps it, a negative
        // change picks green and a positive one red.
        int backgroundDrawableId = BACKGROUND_TEXT_TRANSPARENT;
        if (mChange < 0) {
            backgroundDrawableId = BACKGROUND_TEXT_GREEN_ID;
        } else if (mChange > 0) {
            backgroundDrawableId = BACKGROUND_TEXT_RED_ID;
        }
        return backgroundDrawableId;
    }

    public double getBackgroundDrawableSize() {
        double backgroundDrawableSize = 0;
        // Ratio of this change to the maximum: a change of -30 against a maximum of 60 gives 0.5.
        // The result stays 0 until setMaxAbsChange gets a positive value, which also keeps the
        // division away from zero.
        if (mMaxAbsChange > 0) {
            backgroundDrawableSize = (double) Math.abs(mChange) / mMaxAbsChange;
        }
        return backgroundDrawableSize;
    }
}
