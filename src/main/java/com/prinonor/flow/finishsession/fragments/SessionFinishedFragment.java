/*
 * Shows the summary screen after a training session: its duration, start date, average and maximum
 * heart rate, and a dialog for typed feedback. onCreate loads the session and its heart-rate
 * recording through a new greenDAO session, and onCreateView reads both, so the view depends on
 * that earlier load. The end time comes from the session itself or, when it has none, from the
 * date kept by AbortedSessionManager. Pressing the save button passes whatever feedback was
 * confirmed to the hosting FinishSessionListener, which the host must implement or attaching
 * throws.
 */
package com.prinonor.flow.finishsession.fragments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.prinonor.androidflow.R;
import com.prinonor.flow.AndroidFlowApplication;
import com.prinonor.flow.BaseFragment;
import com.prinonor.flow.finishsession.interfaces.FinishSessionListener;
import com.prinonor.flow.model.greenObjects.DaoSession;
import com.prinonor.flow.model.greenObjects.Recording;
import com.prinonor.flow.model.greenObjects.RecordingDao;
import com.prinonor.flow.model.greenObjects.TrainingsPlanSession;
import com.prinonor.flow.model.greenObjects.TrainingsPlanSessionDao;
import com.prinonor.flow.utils.AbortedSessionManager;
import com.prinonor.flow.utils.ExtendedDateUtils;

import java.util.Date;

public class SessionFinishedFragment extends BaseFragment
{
	public static final String TAG = SessionFinishedFragment.class.toString();

	/**
	 * Bundle key under which newInstance stores the session id and onCreate reads it back.
	 */
	private static final String ARG_SESSIONID = "SessionId";
	private FinishSessionListener mFinishSessionListener;
	private TrainingsPlanSessionDao mTpSessionDao;
	private TrainingsPlanSession mTpSession;
	private Recording mRecording;
	private long mSessionId;

	/**
	 * Stays null until the user confirms the feedback dialog with OK; the save button passes this
	 * value on as it stands.
	 */
	private String mFeedback = null;


	public SessionFinishedFragment()
	{
	}


	/**
	 * The id goes into the arguments bundle, which the system keeps when it recreates the
	 * fragment, so onCreate can read it again.
	 */
	public static SessionFinishedFragment newInstance(long sessionId)
	{
		SessionFinishedFragment fragment = new SessionFinishedFragment();

		Bundle args = new Bundle();
		args.putLong(ARG_SESSIONID, sessionId);
		fragment.setArguments(args);

		return fragment;
	}

	/**
	 * Both attach overloads cast the host to the listener, so whichever one the platform calls,
	 * the listener is set before any click; a host that does not implement it fails here with a
	 * ClassCastException naming the host.
	 */
	@TargetApi(23)
	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);

		try
		{
			mFinishSessionListener = (FinishSessionListener)context;
		}
		catch (final ClassCastException e)
		{
			throw new ClassCastException(context.toString()
					+ " must implement FinishSessionListener");
		}
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);

		try
		{
			mFinishSessionListener = (FinishSessionListener)activity;
		}
		catch (final ClassCastException e)
		{
			throw new ClassCastException(activity.toString()
					+ " must implement FinishSessionListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (getArguments() != null)
		{
			// Without arguments the id stays 0, and the lookups below run with that id.
			mSessionId = getArguments().getLong(ARG_SESSIONID);
		}

		DaoSession daoSession = AndroidFlowApplication.getDaoMaster().newSession();
		mTpSessionDao = daoSession.getTrainingsPlanSessionDao();
		// loadDeep also resolves the session's to-one relations; onCreateView later reads
		// started_at and finished_at from this entity.
		mTpSession = mTpSessionDao.loadDeep(mSessionId);

		RecordingDao recordingDao = daoSession.getRecordingDao();
		// Picks the heart_rate recording whose holder is this session; unique() yields null when
		// none matches, and onCreateView then skips the heart-rate section.
		mRecording = recordingDao
				.queryBuilder()
				.where(
						RecordingDao.Properties.Recordable_id.eq(mSessionId),
						RecordingDao.Properties.Holder_type.eq("Session"),
						RecordingDao.Properties.Recording_type.eq("heart_rate"))
				.limit(1)
				.unique();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View rootView = inflater.inflate(R.layout.fragment_session_finished, container, false);

		// Duration
		TextView tvDuration = (TextView)rootView.findViewById(R.id.tvTitle);
		String dur = ExtendedDateUtils.getDurationString(mTpSession.getStarted_at(), getSessionFinishedAtDate());
		tvDuration.setText(dur);

		// Date
		TextView tvSubcaption = (TextView)rootView.findViewById(R.id.tvSubcaption);
		tvSubcaption.setText(ExtendedDateUtils.getDateAsString(mTpSession.getStarted_at()));

		// Feedback
		View llFeedback = rootView.findViewById(R.id.ll_feedback);
		// Each tap builds a fresh dialog from dialog_athlete_feedback; OK copies the text into
		// mFeedback, while Cancel or a touch outside leaves the stored feedback as it was.
		llFeedback.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				LayoutInflater inflater = (LayoutInflater)SessionFinishedFragment.this.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View dialogView = inflater.inflate(R.layout.dialog_athlete_feedback, null);
				final EditText etComment = (EditText)dialogView.findViewById(R.id.etComment);
				final AlertDialog dialog = new AlertDialog.Builder(SessionFinishedFragment.this.getActivity())
						.setView(dialogView)
						.setPositiveButton(SessionFinishedFragment.this.getActivity().getString(R.string.ok), new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								mFeedback = etComment.getText().toString();
							}
						})
						.setNegativeButton(SessionFinishedFragment.this.getActivity().getString(R.string.cancel), new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								dialog.dismiss();
							}
						}).create();
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();
			}
		});

		// Heart rate
		if (mRecording != null)
		{
			double averageHR = mRecording.calculateAverageHeartRate();
			double maxHR = mRecording.calculateMaxHeartRate();

			// A value of zero or below is treated as no data and leaves the layout's text in
			// place; shown values are rounded, e.g. 142.6 becomes 143.
			if (averageHR > 0)
			{
				TextView tvAvgHr = (TextView)rootView.findViewById(R.id.tvAvgHeartRate);
				tvAvgHr.setText(String.valueOf(Math.round(averageHR)));
			}
			if (maxHR > 0)
			{
				TextView tvMaxHr = (TextView)rootView.findViewById(R.id.tvAvgSpeed);
				tvMaxHr.setText(String.valueOf(Math.round(maxHR)));
			}
		}

		TextView tvCenterButtonTitle = (TextView)rootView.findViewById(R.id.btnFooterGreen);
		tvCenterButtonTitle.setText(getString(R.string.save));

		tvCenterButtonTitle.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// onDetach clears the listener, so a click arriving after detach does nothing.
				if (mFinishSessionListener != null)
				{
					mFinishSessionListener.onFinishedSession(mFeedback);
				}
			}
		});

		return rootView;
	}


	@Override
	public void onDetach()
	{
		super.onDetach();
		mFinishSessionListener = null;
	}

	/**
	 * Uses the stored finish time when present, otherwise the aborted-session date, which is null
	 * when the ids do not match.
	 */
	private Date getSessionFinishedAtDate() {
		Date finishedAtDate = mTpSession.getFinished_at();
		if (finishedAtDate == null) {
			finishedAtDate = getAbortedSessionDate();
		}
		return finishedAtDate;
	}

	private Date getAbortedSessionDate() {
		AbortedSessionManager abortedSessionManager = new AbortedSessionManager(getActivity());

		Date abortedSessionDate = null;

		// The stored aborted date applies only when the stored id equals this session's id;
		// otherwise the method returns null.
		if (abortedSessionManager.getAbortedSessionId().equals(mTpSession.getId())) {
			abortedSessionDate = abortedSessionManager.getAbortedSessionDate();
		}
		return abortedSessionDate;
	}
}
