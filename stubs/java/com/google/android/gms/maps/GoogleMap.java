package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play services' GoogleMap (com.google.android.gms.maps), served here only in
 * AndroidX-based versions that need the Google Play services app. Not a map renderer: it keeps
 * the markers, lines and camera that the app sets, tells the camera listener of each camera
 * position once the map view has a size (on the main thread, after the call that moved it), and
 * turns a tap on the map view into a map click at the point under the finger (Web Mercator).
 */
public class GoogleMap {

    static final double TILE_SIZE = 256;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition cameraPosition);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    private final View mView;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final UiSettings mUiSettings = new UiSettings();
    private final List<Polyline> mPolylines = new ArrayList<>();
    private final List<Marker> mMarkers = new ArrayList<>();
    private CameraPosition mCameraPosition = new CameraPosition(new LatLng(0, 0), 2f);
    private OnMarkerClickListener mOnMarkerClickListener;
    private OnCameraChangeListener mOnCameraChangeListener;
    private OnMapClickListener mOnMapClickListener;

    GoogleMap(View view) {
        mView = view;
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public CameraPosition getCameraPosition() {
        return mCameraPosition;
    }

    public void moveCamera(CameraUpdate update) {
        mCameraPosition = update.apply(mView.getWidth(), mView.getHeight());
        onCameraMoved();
    }

    /**
     * Moves the camera at once; the stand-in has no animation.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        mPolylines.add(polyline);
        return polyline;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        mMarkers.add(marker);
        return marker;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mOnMarkerClickListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        mOnCameraChangeListener = listener;
        if (listener != null) {
            onCameraMoved();
        }
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mOnMapClickListener = listener;
    }

    /**
     * Tells the camera listener, if any is set by then, of the camera once the view has a size;
     * the view calls this again when it gets one.
     */
    void onCameraMoved() {
        if (mView.getWidth() > 0 && mView.getHeight() > 0) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mOnCameraChangeListener != null) {
                        mOnCameraChangeListener.onCameraChange(mCameraPosition);
                    }
                }
            });
        }
    }

    /**
     * A tap at the given pixel of the map view.
     */
    void onTap(float x, float y) {
        if (mOnMapClickListener == null) {
            return;
        }
        double worldSize = TILE_SIZE * Math.pow(2, mCameraPosition.zoom);
        double pointX = worldX(mCameraPosition.target.longitude) + (x - mView.getWidth() / 2f) / worldSize;
        double pointY = worldY(mCameraPosition.target.latitude) + (y - mView.getHeight() / 2f) / worldSize;
        mOnMapClickListener.onMapClick(new LatLng(latitude(pointY), pointX * 360 - 180));
    }

    /**
     * Web Mercator: the longitude's place across the world map, from 0 to 1.
     */
    static double worldX(double longitude) {
        return (longitude + 180) / 360;
    }

    /**
     * Web Mercator: the latitude's place down the world map, from 0 (north) to 1 (south).
     */
    static double worldY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static double latitude(double worldY) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * worldY))));
    }
}
