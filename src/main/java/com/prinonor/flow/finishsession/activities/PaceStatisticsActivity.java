package com.prinonor.flow.finishsession.activities;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.prinonor.androidflow.R;
import com.prinonor.flow.BaseActivity;
import com.prinonor.flow.finishsession.data.PaceStatisticsData;
import com.prinonor.flow.finishsession.presenters.PaceStatisticsContract;
import com.prinonor.flow.finishsession.presenters.PaceStatisticsPresenter;
import com.prinonor.flow.model.greenObjects.RecordingHolder;
import com.prinonor.flow.model.transferObjects.RecordingDto;
import com.prinonor.flow.utils.GoogleMapUtils;
import com.prinonor.flow.utils.ScreenSizeUtils;

/**
 * Activity which presents statistics about the current pace of the training.
 *
 */
@SuppressWarnings("Convert2Lambda")
public class PaceStatisticsActivity extends BaseActivity implements PaceStatisticsContract.View {

    /**
     * Debugging tag.
     */
    private static final String TAG = PaceStatisticsActivity.class.getSimpleName();

    /**
     * Argument key for the ID of the recording holder.
     * You also need to provide {@link #ARG_HOLDER_TYPE}.
     */
    public static final String ARG_HOLDER_ID = "PaceStatisticsActivity.recordingHolderId";

    /**
     * Argument key for the type of the recording holder.
     * You also need to provide {@link #ARG_HOLDER_ID}.
     */
    public static final String ARG_HOLDER_TYPE = "PaceStatisticsActivity.recordingHolderType";

    /**
     * This factor scales the width of the pace change background relative to its parent's width.
     */
    public static final double PACE_BACKGROUND_WIDTH_FACTOR = 0.5;


    @BindView(R.id.toolbar)             Toolbar mToolbar;
    @BindView(R.id.tvDurationValue)     TextView mDurationValueTextView;
    @BindView(R.id.tvDistanceValue)     TextView mDistanceValueTextView;
    @BindView(R.id.tvPaceValue)         TextView mPaceValueTextView;
    @BindView(R.id.llPaceTable)         LinearLayout mPaceTableLayout;
    @BindView(R.id.mapView)             MapView mMapView;

    private RecordingHolder mRecordingHolder;
    private PaceStatisticsPresenter mPresenter;

    //region Lifecycle
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pace_statistics);
        ButterKnife.bind(this);

        // Must run before the presenter is created, since mRecordingHolder is built here.
        handleIntent();
        setToolbar();
        // Initialise the MapView
        mMapView.onCreate(null);
        // The instance is not kept here; mPresenter is set only through setPresenter.
        new PaceStatisticsPresenter(this, mRecordingHolder);
    }

    private void handleIntent() {
        Bundle args = getIntent().getExtras();
        // Both keys are required; the id alone is not enough to load the holder.
        if (args == null || !args.containsKey(ARG_HOLDER_ID) || !args.containsKey(ARG_HOLDER_TYPE)) {
            throw new IllegalArgumentException(TAG + " has to be called with an intent containing ARG_HOLDER_ID, ARG_HOLDER_TYPE");
        }

        long dataId = args.getLong(ARG_HOLDER_ID);
        String dataType = args.getString(ARG_HOLDER_TYPE);

        // The holder type string selects which kind of holder the id refers to.
        mRecordingHolder = RecordingHolder.getHolderDto(dataId, dataType);
    }

    private void setToolbar() {
        setUpBackNavigation(mToolbar);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mMapView.onDestroy();
        super.onDestroy();
    }
    //endregion

    //region PaceStatisticsContract.View Implementation
    @Override
    public void setPresenter(PaceStatisticsPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void setDurationValueText(String duration) {
        mDurationValueTextView.setText(duration);
    }

    @Override
    public void setDistanceValueText(String distance) {
        mDistanceValueTextView.setText(distance);
    }

    @Override
    public void setPaceValueText(String pace) {
        mPaceValueTextView.setText(pace);
    }

    @Override
    public void setRelativeMapHeight(double heightPercentageOfScreen) {
        ViewGroup.LayoutParams params = mMapView.getLayoutParams();
        // Example: a 1920 px display and 0.4 give 768 px; the cast truncates any fraction.
        params.height = (int)(ScreenSizeUtils.getDisplayHeight(this) * heightPercentageOfScreen);
        mMapView.setLayoutParams(params);
        mMapView.invalidate();
    }

    @Override
    public void setMapRoute(final RecordingDto gpsRecordingDto) {
        // The MapView is resumed in the activity's own onResume, and it becomes visible only once
        // the map is ready.
        mMapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                mMapView.setVisibility(View.VISIBLE);
                GoogleMapUtils googleMapUtils = new GoogleMapUtils(PaceStatisticsActivity.this);
                googleMapUtils.drawStaticMapRoute(googleMap, gpsRecordingDto, true);
            }
        });
    }

    @Override
    public void addRowToPaceTable(PaceStatisticsData paceStatisticsData) {
        // Inflate the view
        final View viewToAdd = getLayoutInflater().inflate(R.layout.cell_pace_statistics, null);
        // Get views to set the data
        TextView kilometerTextView = (TextView)viewToAdd.findViewById(R.id.tvKm);
        // These ids must exist in cell_pace_statistics, or findViewById returns null and the
        // setText calls below fail.
        TextView paceTextView = (TextView)viewToAdd.findViewById(R.id.tvPace);
        TextView changeTextView = (TextView)viewToAdd.findViewById(R.id.tvChange);
        View backgroundView = viewToAdd.findViewById(R.id.vChangeBackground);
        // Set the data
        kilometerTextView.setText(paceStatisticsData.getKilometerString());
        paceTextView.setText(paceStatisticsData.getPaceString());
        changeTextView.setText(paceStatisticsData.getChangeString());
        // Set the background drawable
        int drawableId = paceStatisticsData.getBackgroundDrawableId();
        // -1 means no drawable, and the layout's own background is kept.
        if (drawableId != -1) {
            backgroundView.setBackground(ContextCompat.getDrawable(this, drawableId));
        }
        // Set the background size (should be made available after the view got drawn)
        setBackgroundSize(backgroundView, paceStatisticsData.getBackgroundDrawableSize());
        // The row is added after the layout listener is registered, so the width is applied on the
        // first layout pass, once the row has a parent.
        mPaceTableLayout.addView(viewToAdd);
    }

    /**
     * Sets the size for the background shape for the different pace items. Therefore the size will
     * be calculated relative to the width of the view's parent container.
     * Because of that, the view must be drawn, so that we can access its parent container.
     *
     * @param view The view of which the size should be set
     * @param relativeWidth A value from 0 to 1, which specifies how wide the view should be
     */
    private void setBackgroundSize(final View view, final double relativeWidth) {
        // The listener removes itself on its first call, so the width is set once per row and not
        // on every layout.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Unregister the listener when it executed the first time
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // The view can now be accessed correctly, so get the parent view
                RelativeLayout parentView = (RelativeLayout)view.getParent();
                // Calculate the correct width
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                // Example: a relative width of 0.8 with factor 0.5 in a 1000 px parent gives 400
                // px. The parent must be a RelativeLayout, or the cast above fails.
                layoutParams.width = (int)(relativeWidth * PACE_BACKGROUND_WIDTH_FACTOR * parentView.getWidth());
                view.setLayoutParams(layoutParams);
                view.invalidate();
            }
        });
    }
    //endregion

}
