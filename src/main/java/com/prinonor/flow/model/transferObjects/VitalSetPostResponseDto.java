/*
 * Holds the vital set returned in a post response, under vital_set.
 */
package com.prinonor.flow.model.transferObjects;

public class VitalSetPostResponseDto {
    public VitalSetDto vital_set;
}
