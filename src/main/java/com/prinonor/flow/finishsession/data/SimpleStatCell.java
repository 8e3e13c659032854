/*
 * A stat cell that shows one preformatted text value, stored and returned as given, next to the
 * cell type kept by StatCell.
 */
package com.prinonor.flow.finishsession.data;

public class SimpleStatCell extends StatCell {

    private String mValueText;

    public SimpleStatCell(StatCellType statCellType) {
        super(statCellType);
    }

    public void setValueText(String valueText) {
        mValueText = valueText;
    }

    public String getValueText() {
        return mValueText;
    }
}
