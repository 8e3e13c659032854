package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Part of the stand-in for Google Play services maps (com.google.android.gms.maps), served here
 * only in AndroidX-based versions that need the Google Play services app: a camera move, to a
 * point at a zoom level or to the view that fits a box.
 */
public final class CameraUpdate {

    private static final float MAX_ZOOM = 21f;

    private final LatLng mTarget;
    private final float mZoom;
    private final LatLngBounds mBounds;
    private final int mPadding;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding) {
        mTarget = target;
        mZoom = zoom;
        mBounds = bounds;
        mPadding = padding;
    }

    /**
     * The camera after the move on a map of the given size in pixels. Fitting a box needs room
     * inside the padding, else IllegalStateException.
     */
    CameraPosition apply(int width, int height) {
        if (mBounds == null) {
            return new CameraPosition(mTarget, mZoom);
        }
        int roomX = width - 2 * mPadding;
        int roomY = height - 2 * mPadding;
        if (roomX <= 0 || roomY <= 0) {
            throw new IllegalStateException("Map size can't be 0 or smaller than the padding");
        }
        double west = GoogleMap.worldX(mBounds.southwest.longitude);
        double east = GoogleMap.worldX(mBounds.northeast.longitude);
        double north = GoogleMap.worldY(mBounds.northeast.latitude);
        double south = GoogleMap.worldY(mBounds.southwest.latitude);
        double zoomX = log2(roomX / (GoogleMap.TILE_SIZE * Math.max(east - west, 1e-9)));
        double zoomY = log2(roomY / (GoogleMap.TILE_SIZE * Math.max(south - north, 1e-9)));
        float zoom = (float) Math.min(MAX_ZOOM, Math.min(zoomX, zoomY));
        LatLng center = new LatLng(GoogleMap.latitude((north + south) / 2),
                (mBounds.southwest.longitude + mBounds.northeast.longitude) / 2);
        return new CameraPosition(center, zoom);
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }
}
