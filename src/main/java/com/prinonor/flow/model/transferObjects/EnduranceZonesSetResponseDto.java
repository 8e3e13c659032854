/*
 * Holds the endurance_zones array of zone sets read from a response.
 */
package com.prinonor.flow.model.transferObjects;

public class EnduranceZonesSetResponseDto {

    public EnduranceZonesSetDto[] endurance_zones;

}
