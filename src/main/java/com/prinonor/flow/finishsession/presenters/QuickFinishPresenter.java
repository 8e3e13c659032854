/*
 * Holds a manually entered start time and duration for a session and writes them to the local
 * session record. start must run first: it sets the start to now and fetches the view's formats,
 * which every later display uses. Picker callbacks change one part of the start or the duration
 * and redisplay it; finish then stores the start and the start plus the duration.
 */
package com.prinonor.flow.finishsession.presenters;

import com.prinonor.flow.model.greenObjects.TrainingsPlanSession;
import com.prinonor.flow.model.transferObjects.TPSessionDto;
import com.prinonor.flow.utils.ExtendedDateUtils;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang3.time.DateUtils;

public class QuickFinishPresenter implements QuickFinishContract.Presenter
{
	private QuickFinishContract.View mQuickFinishView;
	private Date mStartedAt;
	/**
	 * Stays 0 until setNewDuration runs, so finish shows an error until a duration is chosen.
	 */
	private int mDurationInMinutes;
	private long mSessionId;
	private DateFormat mDateFormat;
	private DateFormat mTimeFormat;

	public QuickFinishPresenter(QuickFinishContract.View quickFinishView, long sessionId)
	{

		mQuickFinishView = quickFinishView;
		mQuickFinishView.setPresenter(this);
		mSessionId = sessionId;
	}

	@Override
	public void start()
	{
		mStartedAt = new Date();

		mDateFormat = mQuickFinishView.getDateFormat();
		mTimeFormat = mQuickFinishView.getTimeFormat();

		showStartedAt();
	}

	@Override
	public void setNewDate(int year, int monthOfYear, int dayOfMonth)
	{
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(mStartedAt);
		// Only the date fields change; the time of day in mStartedAt is kept.
		calendar.set(year, monthOfYear, dayOfMonth);
		mStartedAt = calendar.getTime();

		showStartedAt();
	}

	@Override
	public void setNewTime(int hourOfDay, int minute)
	{
		// commons-lang DateUtils returns new Date objects; the seconds and milliseconds of the
		// earlier start are kept.
		mStartedAt = DateUtils.setHours(mStartedAt, hourOfDay);
		mStartedAt = DateUtils.setMinutes(mStartedAt, minute);

		showStartedAt();
	}

	@Override
	public void setNewDuration(int hours, int minutes)
	{
		// Example: 1 hour and 30 minutes gives 90.
		mDurationInMinutes = hours * 60 + minutes;
		showDuration();
	}

	@Override
	public void finish()
	{
		if (mDurationInMinutes == 0)
		{
			mQuickFinishView.showError();
		}
		else
		{
			// The session is saved before the event and the navigation, so the next step runs
			// after the record has been updated.
			finishSession();
			mQuickFinishView.sendMixPanelEventFinished();
			mQuickFinishView.nextStep();
		}

	}

	@Override
	public void onClickDate()
	{
		Date todayEnd = ExtendedDateUtils.getEndOfDay(new Date());
		// The picker range runs from the start of the day six days before today's end through the
		// end of today.
		Date oneWeekAgoStart = ExtendedDateUtils.getStartOfDay(ExtendedDateUtils.addDays(todayEnd, -6));

		mQuickFinishView.showDateDialog(mStartedAt, oneWeekAgoStart, todayEnd);
	}

	@Override
	public void onClickTime()
	{
		mQuickFinishView.showTimeDialog(mStartedAt);
	}

	@Override
	public void onClickDuration()
	{
		Calendar calendar = Calendar.getInstance();
		// Calendar is lenient by default, so the minute count rolls over into hours: 90 minutes
		// becomes 01:30.
		calendar.set(0, 0, 0, 0, mDurationInMinutes);
		mQuickFinishView.showDurationDialog(calendar.getTime());
	}

	private void showStartedAt()
	{
		mQuickFinishView.showStartDate(mDateFormat.format(mStartedAt));
		mQuickFinishView.showStartTime(mTimeFormat.format(mStartedAt));
	}

	private void showDuration()
	{
		mQuickFinishView.showDuration(ExtendedDateUtils.getMinutesAndHoursDurationString(mDurationInMinutes));
	}

	private void finishSession()
	{
		// Example: a start at 10:00 with 45 minutes finishes at 10:45.
		Date finishedAt = DateUtils.addMinutes(mStartedAt, mDurationInMinutes);

		TrainingsPlanSession tpSession = TPSessionDto.getLocalTPSession(mSessionId);
		tpSession.setStarted_at(mStartedAt);
		tpSession.setFinished_at(finishedAt);
		tpSession.update();
	}

}
