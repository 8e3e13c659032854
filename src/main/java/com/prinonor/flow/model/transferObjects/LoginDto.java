package com.prinonor.flow.model.transferObjects;

/**
 * Body of the login request. The password is not part of it: it travels in the Basic
 * Authorization header.
 */
public class LoginDto {

    private String email;
    private DeviceDto device;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setDevice(DeviceDto device) {
        this.device = device;
    }
}
