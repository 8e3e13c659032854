package com.google.android.gms.maps;

/**
 * Part of the stand-in for Google Play services maps (com.google.android.gms.maps), served here
 * only in AndroidX-based versions that need the Google Play services app: the map's controls. The
 * stand-in map draws no controls and has no gestures; it keeps the settings.
 */
public final class UiSettings {

    private boolean mMyLocationButtonEnabled = true;
    private boolean mAllGesturesEnabled = true;
    private boolean mZoomControlsEnabled = false;

    public void setMyLocationButtonEnabled(boolean enabled) {
        mMyLocationButtonEnabled = enabled;
    }

    public void setAllGesturesEnabled(boolean enabled) {
        mAllGesturesEnabled = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        mZoomControlsEnabled = enabled;
    }
}
