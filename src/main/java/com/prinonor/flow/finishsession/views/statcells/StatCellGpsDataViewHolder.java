/*
 * Shows a stat cell with a title, a value and a map route drawn from a RecordingDto, or a no-data
 * overlay with a placeholder image. The holder drives the MapView lifecycle itself: onCreate in
 * the constructor, onResume when a route is set, then onPause and onResume as the item view leaves
 * and rejoins the window, with two flags making sure a pause only follows a resume. Map taps go
 * through onStatCellClicked to the inherited presenter, and openDetailsView opens the pace
 * statistics screen.
 */
package com.prinonor.flow.finishsession.views.statcells;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.prinonor.androidflow.R;
import com.prinonor.flow.model.transferObjects.RecordingDto;
import com.prinonor.flow.utils.GoogleMapUtils;
import com.prinonor.flow.utils.IntentUtils;

public class StatCellGpsDataViewHolder extends StatCellViewHolder {

    @BindView(R.id.rlStatCell)
    RelativeLayout mStatCellLayout;
    @BindView(R.id.rlStatCellNoData)
    RelativeLayout mStatCellNoDataLayout;
    @BindView(R.id.ivMapPlaceholder)
    ImageView mMapPlaceholderImageView;
    @BindView(R.id.tvTitle)
    TextView mTitleTextView;
    @BindView(R.id.tvValue)
    TextView mValueTextView;
    @BindView(R.id.mapView)
    MapView mMapView;

    /**
     * Set true once setMapRoute has resumed the map, and never set back to false.
     */
    private boolean mMapResumed;
    /**
     * True only while the detach listener has paused the map and it has not yet been resumed.
     */
    private boolean mMapPaused;

    public StatCellGpsDataViewHolder(View itemView) {
        super(itemView);

        // Null gives the MapView no saved state to restore; it has to be created here, before
        // setMapRoute calls onResume.
        mMapView.onCreate(null);

        // The map is paused while the cell is off screen and resumed when it returns.
        itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Resumes only a map that this listener paused, so a cell that never got a route
                // stays unresumed.
                if (mMapPaused) {
                    mMapPaused = false;
                    mMapView.onResume();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Pauses only a map that was resumed and is not already paused, so onPause is not
                // sent twice in a row.
                if (mMapResumed && !mMapPaused) {
                    mMapPaused = true;
                    mMapView.onPause();
                }
            }
        });
    }

    @Override
    public void setTitleText(String title) {
        mTitleTextView.setText(title);
    }

    @Override
    public void setValueText(String value) {
        mValueTextView.setText(value);
    }

    @Override
    public void setMapRoute(final RecordingDto gpsRecordingDto) {
        // Each call resumes the map again and clears mMapPaused, so a reused cell restarts its map
        // even if it had been paused; the map only becomes visible once the async callback runs.
        mMapView.onResume();
        mMapResumed = true;
        mMapPaused = false;
        mMapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                mMapView.setVisibility(View.VISIBLE);

                GoogleMapUtils googleMapUtils = new GoogleMapUtils(mContext);
                googleMapUtils.drawStaticMapRoute(googleMap, gpsRecordingDto, false);

                googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                    @Override
                    public void onMapClick(LatLng latLng) {
                        // Map taps are sent into the same click handling as a tap on the cell.
                        onStatCellClicked();
                    }
                });
            }
        });
    }

    @Override
    public void enableNoDataOverlay(boolean enable) {
        // The overlay and the placeholder image always change together; GONE also frees their
        // space in the layout.
        if (enable) {
            mStatCellNoDataLayout.setVisibility(View.VISIBLE);
            mMapPlaceholderImageView.setVisibility(View.VISIBLE);
        } else {
            mStatCellNoDataLayout.setVisibility(View.GONE);
            mMapPlaceholderImageView.setVisibility(View.GONE);
        }
    }

    @Override
    public void openDetailsView(long gpsRecordingId, String sessionSaturdayDateString) {
        IntentUtils.showPaceStatisticsActivity(mContext, gpsRecordingId, sessionSaturdayDateString);
    }

    @Override
    public void onStatCellClicked() {
        // getAdapterPosition can be -1 (NO_POSITION) if the holder is no longer bound, and the
        // presenter gets that value unchanged.
        mPresenter.handleStatCellClicked(this, getAdapterPosition());
    }
}
