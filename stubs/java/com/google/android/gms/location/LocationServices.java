package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

/**
 * Part of the stand-in for Google Play services' location API (com.google.android.gms.location),
 * whose served version delivers nothing without the Google Play services app: the entry points.
 */
public final class LocationServices {

    public static final Api API = new Api();

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    private LocationServices() {
    }
}
