/*
 * Pairs the athlete and the device that are sent together in one signup request.
 */
package com.prinonor.flow.model.transferObjects;

public class SignupRequestDto {
    public SignupRequestDto(AthleteDto user, DeviceDto device) {
        this.athlete = user;
        this.device = device;
    }

    public AthleteDto athlete;
    public DeviceDto device;
}
