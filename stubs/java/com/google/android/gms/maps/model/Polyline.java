package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the stand-in for Google Play services maps (com.google.android.gms.maps), served here
 * only in AndroidX-based versions that need the Google Play services app: a line on a map. It
 * keeps its points; colour and width stay with the options it was made from.
 */
public final class Polyline {

    private final PolylineOptions mOptions;
    private List<LatLng> mPoints;

    public Polyline(PolylineOptions options) {
        mOptions = options;
        mPoints = new ArrayList<>(options.getPoints());
    }

    /**
     * A copy of the points; changes to it show only after setPoints.
     */
    public List<LatLng> getPoints() {
        return new ArrayList<>(mPoints);
    }

    public void setPoints(List<LatLng> points) {
        mPoints = new ArrayList<>(points);
    }
}
