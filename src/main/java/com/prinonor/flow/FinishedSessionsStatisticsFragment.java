/*
 * Shows the summary of one finished recording: a header with duration, date, distance, average
 * heart rate, speed and intensity, a pager of detail pages with up to six page indicators, and an
 * optional device-name row. newInstance stores the session id and holder type as arguments.
 * onCreateView loads the RecordingHolder from them, and initRecordHolder copies its aggregated
 * values into the mDistance, mAvgHr, mAvgSpeed and mDuration fields. initUI then renders those
 * fields. The holder must therefore be loaded and initRecordHolder run before initUI. Page changes
 * from the pager come back through onPageSelected, which recolours the indicators.
 */
package com.prinonor.flow;

import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.prinonor.androidflow.R;
import com.prinonor.flow.adapters.FinishedSessionsStatisticsPagerAdapter;
import com.prinonor.flow.elements.TextViewFont;
import com.prinonor.flow.model.greenObjects.RecordingHolder;
import com.prinonor.flow.model.greenObjects.TrainingsPlanSession;
import com.prinonor.flow.model.transferObjects.UnitDto;
import com.prinonor.flow.utils.ExtendedDateUtils;

import java.util.Vector;

public class FinishedSessionsStatisticsFragment extends BaseFragment implements ViewPager.OnPageChangeListener
{
	public static final String TAG = FinishedSessionsStatisticsFragment.class.getSimpleName();
	public static final String ARG_SESSION_ID = "sessionId";
	public static final String ARG_RECORDING_HOLDER_TYPE = "recordingHolderType";
	public static final String ARG_OPERATION_ID = "operationId";

	/**
	 * Loaded once in onCreateView from the fragment arguments; every init step and showTopInfo
	 * read it.
	 */
	private RecordingHolder mHolder;
	private FinishedSessionsStatisticsPagerAdapter mPagerAdapter;
	View mRootView;

	@BindView(R.id.tvTitle)
	TextView mTvDuration;
	@BindView(R.id.tvSubcaption)
	TextView mTvDate;
	@BindView(R.id.tvDistance)
	TextView mTvDistance;
	@BindView(R.id.tvDistanceUnit)
	TextView mTvDistanceUnit;
	@BindView(R.id.tvAvgHeartRate)
	TextView mTvAvgHr;
	@BindView(R.id.tvAvgSpeed)
	TextView mTvAvgSpeed;
	@BindView(R.id.tvSpeedUnit)
	TextView mTvSpeedUnit;
	@BindView(R.id.tvIntensityLevel)
	TextView mTvIntensityLevel;

	/**
	 * Holds the six indicator views in page order. It is only filled by initUIPager when the
	 * adapter has at least one page; onPageSelected indexes into it by page position.
	 */
	private Vector<TextViewFont> mIndicators;

	@BindView(R.id.tvIndicator1)
	TextViewFont mTvIndicator1;
	@BindView(R.id.tvIndicator2)
	TextViewFont mTvIndicator2;
	@BindView(R.id.tvIndicator3)
	TextViewFont mTvIndicator3;
	@BindView(R.id.tvIndicator4)
	TextViewFont mTvIndicator4;
	@BindView(R.id.tvIndicator5)
	TextViewFont mTvIndicator5;
	@BindView(R.id.tvIndicator6)
	TextViewFont mTvIndicator6;

	/**
	 * Defaults shown as "-" when the holder has no aggregated results; initRecordHolder replaces
	 * all three otherwise, which is why initUIHeader null-checks each one.
	 */
	private UnitDto mAvgHr = new UnitDto("heartrate", "-", "bpm");
	private UnitDto mAvgSpeed = new UnitDto("speed", "-", "km/h");
	private UnitDto mDistance = new UnitDto("distance", "-", "km");
	private String mDuration = "";
	private boolean alreadyLoadedDetails = false;

	/**
	 * Creates a new instance of FinishedSessionsStatisticsFragment
	 *
	 * @return a new Instance of FinishedSessionsStatisticsFragment.
	 */
	public static Fragment newInstance(long sessionId, String recordingHolderType)
	{
		// Ids go into the arguments Bundle so that onCreateView can reload the holder when the
		// fragment is recreated.
		FinishedSessionsStatisticsFragment fragment = new FinishedSessionsStatisticsFragment();
		Bundle args = new Bundle();
		args.putLong(ARG_SESSION_ID, sessionId);
		args.putString(ARG_RECORDING_HOLDER_TYPE, recordingHolderType);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * With aggregated results, all four display values come from them. Without them, only the
	 * duration is computed, from the start and finish times, and the other three keep their "-"
	 * defaults.
	 */
	private void initRecordHolder()
	{

		if (mHolder.getAggregated_results() != null)
		{
			mAvgSpeed = mHolder.getAggregated_results().getAvgSpeedAsUnitDto();
			mDistance = mHolder.getAggregated_results().getDistanceAsUnitDto();
			mDuration = mHolder.getAggregated_results().getEffectiveDurationAsString();
			mAvgHr = mHolder.getAggregated_results().getAvgHeartRateAsUnitDto();
		}
		else
		{
			Log.w(TAG, "No aggregated results present.");
			mDuration = ExtendedDateUtils.getDurationString(mHolder.getStarted_at(), mHolder.getFinished_at());

		}
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
	                         final ViewGroup container,
	                         final Bundle savedInstanceState)
	{
		// Inflate the layout for this fragment
		mRootView = inflater.inflate(R.layout.fragment_endurance_review, container, false);
		// Binding must happen before initUI, because every header and indicator field used there
		// is assigned here.
		ButterKnife.bind(this,mRootView);

		long sessionId = getArguments().getLong(ARG_SESSION_ID);
		String recordingHolderType = getArguments().getString(ARG_RECORDING_HOLDER_TYPE);
		// The holder is looked up by both id and type; the type also decides the "Session" branch
		// in showTopInfo.
		mHolder = RecordingHolder.getHolderDto(sessionId, recordingHolderType);
		// Must run before initUI, since initUIHeader and showTopInfo render the fields this fills.
		initRecordHolder();

		getActivity().setTitle(mHolder.getDisplayName(AndroidFlowApplication.getContext()));

		initUI();
		return mRootView;
	}

	private void initUI()
	{
		initUIHeader();
		initUIPager();
		initUIDeviceInfo();
	}

	/**
	 * Distance and speed set both value and unit text, while heart rate sets only the value, so
	 * its unit text stays as the layout defines it.
	 */
	private void initUIHeader()
	{
		showTopInfo();
		if (mDistance != null)
		{
			mTvDistance.setText(mDistance.getValue());
			mTvDistanceUnit.setText(mDistance.getUnit());
		}

		if (mAvgHr != null)
		{
			mTvAvgHr.setText(mAvgHr.getValue());
		}

		if (mAvgSpeed != null)
		{
			mTvAvgSpeed.setText(mAvgSpeed.getValue());
			mTvSpeedUnit.setText(mAvgSpeed.getUnit());
		}
	}

	private void initUIPager()
	{
		// Child fragment managers exist from API 17; older versions keep the pages in the activity's.
		mPagerAdapter = new FinishedSessionsStatisticsPagerAdapter(
				Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? getChildFragmentManager() : getFragmentManager(),
				mHolder);

		// With zero pages, the pager and bottom bar are hidden, a no-data view is shown instead,
		// and mIndicators stays unset.
		if (mPagerAdapter.getCount() > 0)
		{
			ViewPager pager = (ViewPager) mRootView.findViewById(R.id.viewPager);
			pager.addOnPageChangeListener(this);
			pager.setAdapter(mPagerAdapter);
			// Keeps up to six pages on each side of the current one alive, so pages are not
			// rebuilt while swiping between them.
			pager.setOffscreenPageLimit(6);
			mIndicators = new Vector<>();
			mIndicators.add(mTvIndicator1);
			mIndicators.add(mTvIndicator2);
			mIndicators.add(mTvIndicator3);
			mIndicators.add(mTvIndicator4);
			mIndicators.add(mTvIndicator5);
			mIndicators.add(mTvIndicator6);

			// Indicators appear only for two or more pages. The loop stops at the smaller of the
			// page count and six: 4 pages shows indicators 1 to 4, and 9 pages shows all six. The
			// first indicator starts in the accent colour because page 0 is selected initially.
			if (mPagerAdapter.getCount() > 1)
			{
				for (int i = 0; i < mPagerAdapter.getCount() && i < mIndicators.size(); i++)
				{
					TextViewFont indicator = mIndicators.get(i);
					indicator.setVisibility(View.VISIBLE);

					if (i == 0)
					{
						indicator.setTextColor(getResources().getColor(R.color.accent));
					}
				}
			}
		}
		else
		{
			ButterKnife.findById(mRootView, R.id.viewPager).setVisibility(View.GONE);
			ButterKnife.findById(mRootView, R.id.llBottom).setVisibility(View.GONE);
			ButterKnife.findById(mRootView, R.id.tvNoData).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * A null model is treated as empty. If the lower-cased model lacks the checked substring, the
	 * container is collapsed by setting its height to 0 rather than changing its visibility.
	 * Otherwise the model text is shown as is.
	 */
	private void initUIDeviceInfo() {
		String device = mHolder.getDeviceModel();
		if(device == null ) {
			device = "";
		}

		if(!device.toLowerCase().contains("polar")) {
			LinearLayout deviceInfoContainer = (LinearLayout) mRootView.findViewById(R.id.containerDeviceInfo);
			ViewGroup.LayoutParams layoutParams = deviceInfoContainer.getLayoutParams();
			layoutParams.height = 0;
			deviceInfoContainer.setLayoutParams(layoutParams);
		} else {
			TextView deviceInfo = (TextView) mRootView.findViewById(R.id.textViewDeviceName);
			deviceInfo.setText(device);
		}
	}

	@Override
	public void onPageScrolled(final int position,final float positionOffset,final int positionOffsetPixels)
	{
		// NOP.
	}

	/**
	 * Colours the indicator at position with the accent colour and every other one light grey. The
	 * loop covers all six views, hidden ones included; a position of 6 or more leaves all of them
	 * grey.
	 */
	@Override
	public void onPageSelected(final int position)
	{
		for (int i = 0; i < mIndicators.size(); i++)
		{
			if (i == position)
			{
				mIndicators.get(i).setTextColor(ContextCompat.getColor(getActivity(), R.color.accent));
			}
			else
			{
                mIndicators.get(i).setTextColor(ContextCompat.getColor(getActivity(), R.color.grey_very_light));
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(final int state)
	{
		// NOP.
	}

	/**
	 * The duration is always set. The date and intensity need the holder. Only holders of type
	 * "Session" are cast to TrainingsPlanSession; a missing rating string hides the intensity
	 * view, and other types leave it as laid out.
	 */
	private void showTopInfo()
	{
		mTvDuration.setText(mDuration);
		if (mHolder != null)
		{
			mTvDate.setText(ExtendedDateUtils.getDateAsString(mHolder.getStarted_at()));

			if (mHolder.getRecordingHolderType().equals("Session"))
			{
                String actualExertionRatingString = ((TrainingsPlanSession) mHolder).getActualExertionRatingString(getActivity());
                if (actualExertionRatingString != null)
                {
                    mTvIntensityLevel.setText(getString(R.string.perceived_intensity) + ": " + actualExertionRatingString);
                }
                else
                {
                    mTvIntensityLevel.setVisibility(View.GONE);
                }
			}
		}
	}
}
