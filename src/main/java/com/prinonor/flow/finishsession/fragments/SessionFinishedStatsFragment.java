/*
 * Shows the statistics page of a finished session: a toolbar whose title and subtitle the
 * presenter sets, a RecyclerView of stat cells filled by StatCellsAdapter from the presenter's
 * session, and a footer finish button. The fragment is the contract's View side, so
 * SessionFinishedStatsPresenter drives the labels through it and fetches localized strings from
 * it. The finish button reports onFinishedSession without feedback to the hosting
 * FinishSessionListener, which the host must implement.
 */
package com.prinonor.flow.finishsession.fragments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.prinonor.androidflow.R;
import com.prinonor.flow.BaseFragment;
import com.prinonor.flow.finishsession.adapters.StatCellsAdapter;
import com.prinonor.flow.finishsession.interfaces.FinishSessionListener;
import com.prinonor.flow.finishsession.presenters.SessionFinishedStatsContract;
import com.prinonor.flow.finishsession.presenters.SessionFinishedStatsPresenter;

public class SessionFinishedStatsFragment extends BaseFragment implements SessionFinishedStatsContract.View
{
	public static final String TAG = SessionFinishedStatsFragment.class.toString();
	private static final String ARG_SESSIONID = "SessionId";

	private SessionFinishedStatsPresenter mPresenter;
	private StatCellsAdapter mStatCellsAdapter;
	private FinishSessionListener mFinishSessionListener;
	private long mSessionId;

	/**
	 * Bound by ButterKnife.bind in onCreateView; they are null before that call, so the contract
	 * setters that use them only work once the view exists.
	 */
	@BindView(R.id.toolbar)
	Toolbar mToolbar;
	@BindView(R.id.rvStatCells)
	RecyclerView mStatCellsView;
	@BindView(R.id.btnFooterGreen)
	TextView mFinishButton;


	public SessionFinishedStatsFragment()
	{
	}


	public static SessionFinishedStatsFragment newInstance(long sessionId)
	{
		SessionFinishedStatsFragment fragment = new SessionFinishedStatsFragment();

		Bundle args = new Bundle();
		args.putLong(ARG_SESSIONID, sessionId);
		fragment.setArguments(args);

		return fragment;
	}

	/**
	 * Both attach overloads cast the host to the listener; a host without it fails here with a
	 * ClassCastException.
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
		// Expects the arguments set by newInstance; the session id is read from them directly.
		mSessionId = getArguments().getLong(ARG_SESSIONID);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.fragment_session_finished_stats, container, false);
		// Binding comes before the presenter is created and started, so any contract setter it
		// calls finds the toolbar and button already bound.
		ButterKnife.bind(this, rootView);

		// The presenter is kept both here and through setPresenter; start runs before the adapter
		// asks it for the session.
		mPresenter = new SessionFinishedStatsPresenter(this, mSessionId);
		mPresenter.start();

		mStatCellsAdapter = new StatCellsAdapter(getActivity());
		mStatCellsAdapter.initStatCells(mPresenter.getSession());
		mStatCellsView.setLayoutManager(new LinearLayoutManager(getActivity()));
		mStatCellsView.setAdapter(mStatCellsAdapter);

		return rootView;
	}


	@Override
	public void onDetach()
	{
		super.onDetach();
		mFinishSessionListener = null;
	}

	@Override
	public void setPresenter(SessionFinishedStatsPresenter presenter)
	{
		this.mPresenter = presenter;
	}

	@Override
	public void setTitleText(String title)
	{
		mToolbar.setTitle(title);
	}

	@Override
	public void setTimeText(String timeString)
	{
		mToolbar.setSubtitle(timeString);
	}

	@Override
	public void setupFinishButton(String label)
	{
		mFinishButton.setText(label);
		// Feedback is passed as null because this page collects none; the null check covers clicks
		// after onDetach has cleared the listener.
		mFinishButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				if (mFinishSessionListener != null)
				{
					mFinishSessionListener.onFinishedSession(null);
				}
			}
		});
	}

	@Override
	public String getSaveString()
	{
		// These getters let the presenter obtain localized labels through the view instead of
		// reading resources itself.
		return getString(R.string.save);
	}

	@Override
	public String getSessionString()
	{
		return getString(R.string.session);
	}

	@Override
	public String getEnduranceString()
	{
		return getString(R.string.endurance);
	}
}
