package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/**
 * Part of the stand-in for Google Play services maps (com.google.android.gms.maps), served here
 * only in AndroidX-based versions that need the Google Play services app: a marker's image.
 */
public final class BitmapDescriptor {

    private final Bitmap mBitmap;

    BitmapDescriptor(Bitmap bitmap) {
        mBitmap = bitmap;
    }
}
