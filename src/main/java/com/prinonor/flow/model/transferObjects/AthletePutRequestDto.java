/*
 * Holds one Athlete in a public athlete field, nesting it inside an update request body.
 */
package com.prinonor.flow.model.transferObjects;

import com.prinonor.flow.model.greenObjects.Athlete;

public class AthletePutRequestDto {
    public Athlete athlete;

    public AthletePutRequestDto(Athlete athlete) {
        this.athlete = athlete;
    }
}
