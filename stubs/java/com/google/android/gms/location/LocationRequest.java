package com.google.android.gms.location;

/**
 * Part of the stand-in for Google Play services' location API (com.google.android.gms.location),
 * whose served version delivers nothing without the Google Play services app: how often fixes are
 * wanted. The stand-in always takes them from the GPS provider, whatever the priority.
 */
public final class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    private long mInterval;
    private long mFastestInterval;
    private int mPriority;

    public LocationRequest setInterval(long millis) {
        mInterval = millis;
        return this;
    }

    public long getInterval() {
        return mInterval;
    }

    public LocationRequest setFastestInterval(long millis) {
        mFastestInterval = millis;
        return this;
    }

    public LocationRequest setPriority(int priority) {
        mPriority = priority;
        return this;
    }
}
