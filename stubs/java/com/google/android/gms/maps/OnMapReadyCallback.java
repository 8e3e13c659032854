package com.google.android.gms.maps;

/**
 * Part of the stand-in for Google Play services maps (com.google.android.gms.maps), served here
 * only in AndroidX-based versions that need the Google Play services app: told when a map can be
 * used.
 */
public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
