/*
 * Draws the GPS recording of a session or interval group as a route on an embedded map. The
 * holder's id and type come in the arguments, onCreateView looks up the GPS recording and asks for
 * the map, and the ready callback draws the route. The fragment's resume, pause and destroy calls
 * are forwarded to the MapView, as a MapView needs.
 */
package com.prinonor.flow;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.prinonor.androidflow.R;
import com.prinonor.flow.model.greenObjects.Recording;
import com.prinonor.flow.model.greenObjects.RecordingHolder;
import com.prinonor.flow.model.transferObjects.RecordingDto;
import com.prinonor.flow.utils.GoogleMapUtils;

/**
 * Shows the GPS route of a recording holder (a session or an interval group) on a static map.
 */
public class MapFragment extends Fragment {
    private static final String ARG_RECORDING_HOLDER_ID = "recordingHolderId";
    private static final String ARG_RECORDING_HOLDER_TYPE = "recordingHolderType";

    private MapView mMapView;

    public static MapFragment newInstance(long recordingHolderId, String recordingHolderType) {
        MapFragment fragment = new MapFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_RECORDING_HOLDER_ID, recordingHolderId);
        args.putString(ARG_RECORDING_HOLDER_TYPE, recordingHolderType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_map, container, false);

        // The recording is looked up once, before the map exists, and the ready callback reads
        // this final local.
        final RecordingDto gpsRecordingDto = RecordingHolder.getHolderDto(
                getArguments().getLong(ARG_RECORDING_HOLDER_ID),
                getArguments().getString(ARG_RECORDING_HOLDER_TYPE)).getRecording(Recording.Type.GPS);

        mMapView = (MapView) rootView.findViewById(R.id.mapView);
        mMapView.onCreate(null);
        // The map arrives later, on the main thread, so drawing waits for it.
        mMapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                new GoogleMapUtils(getActivity()).drawStaticMapRoute(googleMap, gpsRecordingDto, true);
            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // The MapView is destroyed with the view, not with the fragment, because each run of
        // onCreateView inflates a new MapView.
        mMapView.onDestroy();
        super.onDestroyView();
    }
}
