/*
 * Callbacks from a vital-entry list for saving units, saving with nothing entered, cancelling,
 * missing parameters and row selection.
 */
package com.prinonor.flow.interfaces;

import com.prinonor.flow.model.transferObjects.UnitDto;

import java.util.List;

public interface VitalListActionListener {
    void onSavingVitalsButNothingEntered();

    void onCancelSavingVitals();

    void onSavingVitals(List<UnitDto> units);

    void onNoVitalParamsError();

    void onRowSelect(UnitDto unitDto);
}
