package com.google.android.gms.location;

import android.location.Location;

/**
 * Part of the stand-in for Google Play services' location API (com.google.android.gms.location),
 * whose served version delivers nothing without the Google Play services app: hears of new fixes.
 */
public interface LocationListener {

    void onLocationChanged(Location location);
}
