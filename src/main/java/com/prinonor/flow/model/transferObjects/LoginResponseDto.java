/*
 * Carries one athlete DTO as its only field.
 */
package com.prinonor.flow.model.transferObjects;

public class LoginResponseDto {
    public AthleteDto athlete;
}
