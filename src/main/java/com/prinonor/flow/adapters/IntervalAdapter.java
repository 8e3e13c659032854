/*
 * Lists a training plan exercise's intervals under a summary header row, and also works as a
 * cursor over those intervals for a running workout. The constructor copies the exercise's
 * intervals into transfer objects and sorts them by order timestamp. Position 0 is always the
 * header and interval i is at position i + 1, so getCount, getItem, getItemViewType and fillView
 * all allow for that shift. Separately, next, getInterval, hasNextInterval and getUpcomingInterval
 * step through the same sorted list using mCurrentInterval.
 */
package com.prinonor.flow.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prinonor.androidflow.R;
import com.prinonor.flow.model.greenObjects.RecordingHolder;
import com.prinonor.flow.model.greenObjects.TrainingInterval;
import com.prinonor.flow.model.greenObjects.TrainingPlanExercise;
import com.prinonor.flow.model.transferObjects.TrainingIntervalDto;
import com.prinonor.flow.utils.ExtendedDateUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class IntervalAdapter extends BaseAdapter implements Comparator<TrainingInterval> {

	public static final String TAG = IntervalAdapter.class.getSimpleName();

	protected Context mContext;
	protected List<TrainingIntervalDto> mIntervalList;
	protected TrainingPlanExercise mTpExercise;

    protected RecordingHolder mRecordingHolder;

    public enum ViewElementType {

        Header(0),
        Content(1);

        ViewElementType(int id){
            this.mId = id;
        }

        public int getId() {
            return mId;
        }

        int mId;
    }

    /**
     * Index of the current interval in mIntervalList. It starts at -1, meaning no interval is
     * current until next() is called once.
     */
    private int mCurrentInterval = -1;

	public IntervalAdapter(Context context, TrainingPlanExercise tpExercise) {
		this.mContext = context;
		this.mTpExercise = tpExercise;

        initEntries();
		// Sorting must follow initEntries, which builds the list being sorted, and runs with this
		// adapter's compare as the comparator.
		Collections.sort(this.mIntervalList, this);

	}

    /**
     * Rebuilds the list from the exercise in the order the exercise returns it. Called outside the
     * constructor, the list is left unsorted.
     */
    public void initEntries() {
        mIntervalList = new ArrayList<TrainingIntervalDto>();
        for(TrainingInterval ti : mTpExercise.getTrainingIntervalList()){
            mIntervalList.add(new TrainingIntervalDto(ti));
        }
    }

	@Override
	public int getCount() {
		// One extra row for the header. With no list only the header is counted.
		return this.mIntervalList != null ? this.mIntervalList.size() + 1 : 1;
	}

	@Override
	public Object getItem(int position) {
		// The header position, and any position while the list is null, yields null. Otherwise the
		// index is shifted down by one to skip the header.
		return (this.mIntervalList != null && position > 0) ? this.mIntervalList.get(position-1) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {

		// NOTE: This particular code block needs to do the following steps:
		// 1. Inflate the XML
		// 2. Find the TextViews in it using the View.findViewById method
		// 3. Put data from your data source into the TextViews
		// 4. Return the newly populated View
		if (convertView == null) {
			LayoutInflater infl = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (getItemViewType(position) == ViewElementType.Header.getId()) {
				convertView = infl.inflate(R.layout.cell_interval_header, null);
			}
			else {
				convertView = infl.inflate(R.layout.cell_interval_content, null);
			}
		}

		return fillView(position, convertView);
	}

    /**
     * Fills either row kind. A content row shows its one-based number, the interval text and the
     * free interval text. A header re-shows the interval count and the total duration, so those
     * stay current after the data changes.
     */
    protected View fillView(int position, View convertView) {
        TrainingIntervalDto intervalDto = (TrainingIntervalDto) getItem(position);

        TextView tvLeftContent = (TextView) convertView.findViewById(R.id.tvLeftContent);
        TextView tvCenterContent = (TextView) convertView.findViewById(R.id.tvCenterContent);
        TextView tvRightContent = (TextView) convertView.findViewById(R.id.tvRightContent);
        if(getItemViewType(position) == ViewElementType.Header.getId()){
            tvLeftContent.setText(getTotalIntervalCount());
            tvRightContent.setText(getTotalDurationString());
        }
        else if(intervalDto != null){
            tvLeftContent.setText(String.valueOf(position));
            tvCenterContent.setText(intervalDto.getIntervalString());
            tvRightContent.setText(intervalDto.getFreeIntervalString());
        }

        return convertView;
    }

    @Override
    public int getViewTypeCount(){
        return ViewElementType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? ViewElementType.Header.getId() : ViewElementType.Content.getId();
    }

	@Override
	public int compare(TrainingInterval lhs, TrainingInterval rhs) {
		// Ascending by order timestamp.
		return lhs.getOrder_timestamp().compareTo(rhs.getOrder_timestamp());
	}

	@Override
	public boolean equals(Object object) {
		return false;
	}

    public String getTotalIntervalCount() {
        // getCount() minus the header row gives the interval count, with the singular label only
        // when exactly one interval exists. For example, three intervals make getCount() 4 and
        // print "3" with the plural label.
        return String.format(Locale.US, "%d %s", (getCount()-1), mContext.getString(getCount() == 2 ? R.string.interval : R.string.intervals));
    }

    /**
     * Adds the target values of time-based intervals only. Other kinds add nothing, so a list with
     * none of them totals 0.
     */
    public int getTotalDuration(){
        int sec = 0;
        if(mIntervalList != null  && mIntervalList.size() > 0) {
            for (TrainingIntervalDto ti : mIntervalList) {
                if (ti.isIntervalKindTime()) {
                    sec += ti.getTarget_value();
                }
            }
        }
        return sec;
    }

    public String getTotalDurationString() {
        int sec = getTotalDuration();
        // A zero total shows as an empty string rather than a formatted duration.
        return sec == 0 ? "" : ExtendedDateUtils.getPauseString(sec);
    }

    public TrainingIntervalDto getInterval(){
        // Null until next() has been called once, and also when the list is null.
        return mIntervalList != null && mCurrentInterval < mIntervalList.size() && mCurrentInterval >= 0 ? mIntervalList.get(mCurrentInterval) : null;
    }

    /**
     * Advances only while an interval remains, so at the end it stays on the last one. With two
     * intervals the cursor goes from -1 to 0 to 1 and then stays at 1.
     */
    public IntervalAdapter next() {
        if (hasNextInterval()) {
            mCurrentInterval += 1;
        }
        return this;
    }

    public boolean hasNextInterval() {
        return mIntervalList != null && mCurrentInterval + 1 < mIntervalList.size();
    }

    /**
     * The interval that next() would move to, or null at the end.
     */
    public TrainingIntervalDto getUpcomingInterval(){
        return hasNextInterval() ? mIntervalList.get(mCurrentInterval + 1) : null;
    }


    public boolean hasIntervals() {
		return this.mIntervalList != null && this.mIntervalList.size() > 0;
	}
}
