/*
 * One day cell in the weekly calendar strip. It shows the weekday letter, the day-of-month number
 * and a dot, and hands selection changes to its WeeklyCalendarDayPresenter, which calls back into
 * the setup methods. The views are not bound at construction: bindButterKnife must be called,
 * after the cell's children exist, before any setup method touches the text views.
 */
package com.prinonor.flow.calendar.views;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.prinonor.androidflow.R;
import com.prinonor.flow.calendar.presenters.WeeklyCalendarDayContract;
import com.prinonor.flow.calendar.presenters.WeeklyCalendarDayPresenter;

public class WeeklyCalendarDayView extends LinearLayout implements WeeklyCalendarDayContract.View {

    @BindView(R.id.tvDayOfWeekLetter) TextView mDayOfWeekTextView;
    @BindView(R.id.tvDayOfMonthNumber) TextView mDayOfMonthTextView;
    @BindView(R.id.tvDayOfMonthDot) TextView mDayOfMonthDotTextView;

    private WeeklyCalendarDayPresenter mPresenter;
    /**
     * Kept for resolving colour resource ids.
     */
    private Context mContext;

    public WeeklyCalendarDayView(Context context) {
        super(context, null);
        mContext = context;
    }

    public WeeklyCalendarDayView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        mContext = context;
    }

    public void bindButterKnife() {
        // Binds against this layout's own children, so they must already be inflated or attached.
        ButterKnife.bind(this);
    }

    @Override
    public void setPresenter(WeeklyCalendarDayPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void setupDayOfWeekTextView(String text, int color) {
        mDayOfWeekTextView.setText(text);
        mDayOfWeekTextView.setTextColor(ContextCompat.getColor(mContext, color));
    }

    @Override
    public void setupDayOfMonthTextView(String text, int color) {
        mDayOfMonthTextView.setText(text);
        mDayOfMonthTextView.setTextColor(ContextCompat.getColor(mContext, color));
    }

    @Override
    public void setupDayOfMonthDotView(int color, int visibility) {
        mDayOfMonthDotTextView.setVisibility(visibility);
        // visibility takes View.VISIBLE, INVISIBLE or GONE; color is a resource id.
        mDayOfMonthDotTextView.setTextColor(ContextCompat.getColor(mContext, color));
    }

    @Override
    public void onDaySelected() {
        // Requires setPresenter first; otherwise mPresenter is null.
        mPresenter.selectDay();
    }

    @Override
    public void onDayUnselected() {
        mPresenter.unselectDay();
    }

    @Override
    public void setupDayBackground(int colorOfNumber, int backgroundDrawable) {
        // Overrides any colour set earlier by setupDayOfMonthTextView, so the order of calls
        // decides which colour shows.
        mDayOfMonthTextView.setTextColor(ContextCompat.getColor(mContext, colorOfNumber));
        mDayOfMonthTextView.setBackgroundResource(backgroundDrawable);
    }
}
