/*
 * Holds the display data for a stat cell that sets a planned value beside an actual one: three
 * preformatted texts and a numeric compared value, each stored by its setter and returned
 * unchanged by its getter.
 */
package com.prinonor.flow.finishsession.data;

public class ComparisonStatCell extends StatCell {

    private String mPlanedValueText, mActualValueText, mComparedValueText;
    /**
     * Numeric form of the comparison, kept apart from its text; it stays 0 until setComparedValue
     * is called.
     */
    private float mComparedValue;

    public ComparisonStatCell(StatCellType statCellType) {
        super(statCellType);
    }

    public void setPlannedValueText(String valueText) {
        mPlanedValueText = valueText;
    }

    public String getPlanedValueText() {
        return mPlanedValueText;
    }

    public void setActualValueText(String valueText) {
        mActualValueText = valueText;
    }

    public String getActualValueText() {
        return mActualValueText;
    }

    public void setComparedValueText(String valueText) {
        mComparedValueText = valueText;
    }

    public String getComparedValueText() {
        return mComparedValueText;
    }

    public void setComparedValue(float value) {
        mComparedValue = value;
    }

    public float getComparedValue() {
        return mComparedValue;
    }
}
