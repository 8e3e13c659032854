/*
 * Binds one event row of a daily calendar list and carries out the display and navigation commands
 * of a DailyCalendarEventsPresenter. The constructor looks up the views once; the presenter is
 * attached afterwards through setPresenter and receives row clicks by adapter position. Colours,
 * drawables and strings arrive as resource ids and are resolved against the row's context, and the
 * show methods start activities from that same context.
 */
package com.prinonor.flow.calendar.views;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.prinonor.androidflow.R;
import com.prinonor.flow.calendar.presenters.DailyCalendarEventsContract;
import com.prinonor.flow.calendar.presenters.DailyCalendarEventsPresenter;
import com.prinonor.flow.utils.IntentUtils;
import com.prinonor.flow.utils.ScreenSizeUtils;

public class DailyCalendarEventsViewHolder extends RecyclerView.ViewHolder
                                                implements DailyCalendarEventsContract.View {

    @BindView(R.id.llEventCell)
    LinearLayout mEventCellLayout;

    @BindView(R.id.tvStartsAt)
    TextView mStartsAtTextView;

    @BindView(R.id.tvEndsAt)
    TextView mEndsAtTextView;

    @BindView(R.id.vTypeBar)
    View mTypeBarView;

    @BindView(R.id.tvTitle)
    TextView mTitleTextView;

    @BindView(R.id.tvState)
    TextView mStateTextView;

    @BindView(R.id.tvDuration)
    TextView mDurationTextView;

    /**
     * Context of the inflated row, used for resource lookup and for starting activities.
     */
    private Context mContext;
    private DailyCalendarEventsPresenter mPresenter;

    public DailyCalendarEventsViewHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
        // Fills the annotated view fields; every setter below depends on this having run.
        ButterKnife.bind(this, itemView);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setPresenter must have run before the first click. The position may be
                // RecyclerView.NO_POSITION while the adapter has pending updates, and it is
                // forwarded as is.
                mPresenter.onEventClick(getAdapterPosition());
            }
        });
    }

    @Override
    public void setPresenter(DailyCalendarEventsPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void setTitleText(String text) {
        mTitleTextView.setText(text);
    }

    @Override
    public void setStartsAtText(String text) {
        mStartsAtTextView.setText(text);
    }

    @Override
    public void setEndsAtText(String text) {
        mEndsAtTextView.setText(text);
    }

    @Override
    public void setDurationText(String text) {
        mDurationTextView.setText(text);
    }

    @Override
    public void setStateText(String text) {
        mStateTextView.setText(text);
    }

    @Override
    public void showStartsAtText() {
        mStartsAtTextView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showEndsAtText() {
        mEndsAtTextView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideEndsAtText() {
        // INVISIBLE keeps the view's space in the layout, unlike hideStateText, which uses GONE
        // and collapses the space.
        mEndsAtTextView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showDurationText() {
        mDurationTextView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideDurationText() {
        mDurationTextView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setTitleTextColor(int colorId) {
        // colorId is a colour resource id, not a packed colour value; it is resolved through the
        // row's context.
        mTitleTextView.setTextColor(ContextCompat.getColor(mContext, colorId));
    }

    @Override
    public void setStateTextColor(int colorId) {
        mStateTextView.setTextColor(ContextCompat.getColor(mContext, colorId));
    }

    @Override
    public void setDurationTextColor(int colorId) {
        mDurationTextView.setTextColor(ContextCompat.getColor(mContext, colorId));
    }

    @Override
    public void setBackgroundDrawable(int drawableId) {
        // Replaces the whole cell background with the given drawable resource.
        mEventCellLayout.setBackground(ContextCompat.getDrawable(mContext, drawableId));
    }

    @Override
    public void setTypeBarColor(int colorId) {
        mTypeBarView.setBackgroundColor(ContextCompat.getColor(mContext, colorId));
    }

    @Override
    public void showFinishedSessionsStatisticsActivity(String operationId) {
        // Always passes the literal "Session" as the third argument.
        IntentUtils.showFinishedSessionsStatisticsActivity(mContext, operationId, "Session");
    }

    @Override
    public void showSessionOverviewActivity(String operationId) {
        IntentUtils.showSessionOverviewActivity(mContext, operationId);
    }

    @Override
    public void showAppointmentDetailsActivity(long eventId) {
        IntentUtils.showAppointmentDetailsActivity(mContext, eventId);
    }

    @Override
    public String getAlldayString() {
        return mContext.getString(R.string.all_day);
    }

    @Override
    public String getEndString() {
        return mContext.getString(R.string.end_label);
    }

    @Override
    public void showStateText() {
        mStateTextView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideStateText() {
        mStateTextView.setVisibility(View.GONE);
    }

    @Override
    public String getEventStateName(int stringId) {
        // Lets the presenter turn a string resource id into text without holding a Context.
        return mContext.getString(stringId);
    }

    @Override
    public void setCellBottomMargin(int marginInDp) {
        // The cast requires the parent to give the cell margin-capable layout parameters; any
        // other type throws ClassCastException.
        ViewGroup.MarginLayoutParams params
                = (ViewGroup.MarginLayoutParams) mEventCellLayout.getLayoutParams();
        // The margin is given in dp and converted to pixels through ScreenSizeUtils before it is
        // applied.
        params.bottomMargin = ScreenSizeUtils.dpToPx(marginInDp, mContext);
        // Setting the params again makes the view lay out with the new margin.
        mEventCellLayout.setLayoutParams(params);
    }
}
