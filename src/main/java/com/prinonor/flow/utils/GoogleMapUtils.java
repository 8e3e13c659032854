/*
 * Draws a recording's GPS track on a GoogleMap as a fixed route that cannot be moved or zoomed.
 * drawStaticMapRoute turns the recording's linked records into LatLng points with createMapRoute
 * and adds them as one polyline. When asked, it also places numbered distance markers through
 * addMarkersWithStepDistance, whose icons come from createMarker rendering a layout into a Bitmap
 * with createDrawableFromView. The camera is fitted to createBounds of the same point list on the
 * first camera change. The context given to the constructor supplies colours, layout inflation and
 * display metrics, and must be an Activity whenever markers are drawn.
 */
package com.prinonor.flow.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.prinonor.androidflow.R;
import com.prinonor.flow.model.greenObjects.Record;
import com.prinonor.flow.model.transferObjects.RecordingDto;

import java.util.ArrayList;

public class GoogleMapUtils {

    private Context mContext;

    public GoogleMapUtils(Context context) {
        mContext = context;
    }

    /**
     * The route list is built once and shared by the polyline, the markers and the camera bounds,
     * so all three use the same points.
     */
    public void drawStaticMapRoute(final GoogleMap map, RecordingDto gpsRecordingDto, boolean addMarkers) {
        final ArrayList<LatLng> route = createMapRoute(gpsRecordingDto);
        map.addPolyline(new PolylineOptions()
                .addAll(route)
                .color(ContextCompat.getColor(mContext, R.color.accent))
                .width(20)
                .geodesic(true));
        if (addMarkers) {
            // The step is 1000 metres, or one mile in metres when the recording's unit is "mi", so
            // marker N sits where the track passes N km or N miles.
            final double fullKmOrMile = getFullKmOrMileValue(gpsRecordingDto);

            addMarkersWithStepDistance(map, route, fullKmOrMile);
            // Returning true consumes the click, so the map does not open an info window or move
            // the camera to the marker.
            map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    return true;
                }
            });
        }

        // fit the camera to the route once, then stop listening
        map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

            // The bounds update needs the map to have a size, so it runs on the first camera
            // change and then removes its own listener to fit the camera only once.
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                LatLngBounds bounds = createBounds(route);
                // The padding is the result of ScreenSizeUtils.dpToPx(32, mContext), which keeps
                // the route away from the map edges.
                map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, ScreenSizeUtils.dpToPx(32, mContext)));
                map.setOnCameraChangeListener(null);
            }
        });
        // Gestures and zoom buttons are turned off after the listener is set, so the fitted view
        // is the one the user keeps.
        map.getUiSettings().setAllGesturesEnabled(false);
        map.getUiSettings().setZoomControlsEnabled(false);
    }

    /**
     * Inflates the marker layout, puts the marker number in its title view and renders it to a
     * bitmap; the context must be an Activity because createDrawableFromView casts it.
     */
    private Bitmap createMarker(String text) {
        View markerView = LayoutInflater.from(mContext).inflate(R.layout.cell_map_marker, null);
        ((TextView) markerView.findViewById(android.support.design.R.id.title)).setText(text);
        Bitmap markerBitmap = createDrawableFromView(mContext, markerView);
        return markerBitmap;
    }

    // length of one kilometre or one mile in metres, depending on the recording's unit
    private double getFullKmOrMileValue(RecordingDto gpsRecordingDto) {
        double fullKmOrMile = 1000;
        if (gpsRecordingDto.getParameters() != null
                && gpsRecordingDto.getParameters().unit != null
                && gpsRecordingDto.getParameters().unit.equals("mi")) {
            // Dividing by the miles-per-kilometre factor gives 1000 / 0.621371 ≈ 1609.34 metres
            // per mile; any other unit, or missing parameters, keeps 1000.
            fullKmOrMile /= 0.621371;
        } return fullKmOrMile;
    }

    public ArrayList<LatLng> createMapRoute(RecordingDto gpsRecordingDto) {
        ArrayList<LatLng> route = new ArrayList<LatLng>();
        // Points keep the order of the linked records, so the polyline and the distance sum follow
        // that order.
        for (Record record : gpsRecordingDto.getLinkedRecords()) {
            LatLng latLng = new LatLng(record.getLatitude(), record.getLongitude());
            route.add(latLng);
        }

        return route;
    }

    /**
     * Sums the straight-line distance between consecutive points and adds one numbered marker each
     * time the sum passes stepDistance. Markers are placed on the point that crosses the
     * threshold, not interpolated between points. Example with a step of 1000 and segments of 600,
     * 700 and 900: after the second segment the sum is 1300, so marker "1" goes there and 300 is
     * carried; after the third the sum is 1200, so marker "2" follows and 200 is carried.
     */
    public void addMarkersWithStepDistance(GoogleMap map, ArrayList<LatLng> route, double stepDistance) {
        double distance = 0;
        LatLng lastLatLng = null;
        int km = 1;
        for (LatLng latLng : route) {
            if (lastLatLng != null) {
                float[] results = new float[1];
                Location.distanceBetween(lastLatLng.latitude, lastLatLng.longitude, latLng.latitude,
                        latLng.longitude, results);
                distance += results[0];
                // A loop rather than an if, so one long segment can add several markers on the
                // same point; a 2500 m segment with a 1000 m step adds two and carries 500.
                while (distance >= stepDistance) {
                    distance -= stepDistance;
                    Bitmap marker = createMarker(String.valueOf(km));
                    map.addMarker(new MarkerOptions()
                            .position(latLng)
                            .icon(BitmapDescriptorFactory.fromBitmap(marker))
                            .anchor(0.5f,0.5f));
                    km++;
                }
            }
            lastLatLng = latLng;
        }
    }

    /**
     * Includes every point in the bounds; with an empty list the builder has nothing to include
     * and build() throws IllegalStateException.
     */
    public LatLngBounds createBounds(ArrayList<LatLng> points) {
        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
        for (LatLng point : points) {
            boundsBuilder.include(point);
        }
        LatLngBounds bounds = boundsBuilder.build();
        return bounds;
    }

    public static Bitmap createDrawableFromView(Context context, View view) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The view is measured and laid out against the full screen size, and its measured width
        // and height then fix the bitmap size.
        view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);

        return bitmap;
    }
}
