/*
 * Carries the athlete as the only field of a signup response.
 */
package com.prinonor.flow.model.transferObjects;

public class SignupResponseDto {
    public AthleteDto athlete;
}
