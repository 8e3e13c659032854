/*
 * Holds the unit string of a recording's parameters, which RecordingDto parses from JSON.
 */
package com.prinonor.flow.model.transferObjects;

public class RecordingParametersDto {
    public String unit = "";

    public RecordingParametersDto(String unit) {
        this.unit = unit;
    }
}
