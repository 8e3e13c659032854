/*
 * Lists the exercises of one session through ExerciseAdapter, which also acts as the list's scroll
 * listener. The session id is written into the arguments bundle so it survives recreation, and
 * onCreate reads it back before building the adapter.
 */
package com.prinonor.flow;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.prinonor.androidflow.R;
import com.prinonor.flow.adapters.ExerciseAdapter;

public class ExerciseFragment extends BaseFragment {
    public static final String TAG = ExerciseFragment.class.getSimpleName();
    private static final String ARG_SESSION_ID = "session_id";
    private ExerciseAdapter mAdapter;
    private long mSessionId;

    public static ExerciseFragment newInstance(long sessionId) {
        ExerciseFragment fragment = new ExerciseFragment();
        // The empty bundle must be set before setSessionId, which writes the id only when
        // arguments exist.
        fragment.setArguments(new Bundle());
        fragment.setSessionId(sessionId);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Keeps the field value when the key is absent.
            mSessionId = getArguments().getLong(ARG_SESSION_ID, mSessionId);
        }
        // Entries load once per instance in onCreate, before any view exists.
        mAdapter = new ExerciseAdapter(getActivity(), mSessionId);
        mAdapter.initEntries();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_exercise, container, false);
        ListView lvExercises = (ListView) rootView.findViewById(R.id.lvExercises);
        lvExercises.setAdapter(mAdapter);
        lvExercises.setOnScrollListener(mAdapter);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Updates both the field and the arguments, so the id is still there after the fragment is
     * recreated.
     */
    public void setSessionId(long sessionId) {
        this.mSessionId = sessionId;
        if (getArguments() != null) {
            getArguments().putLong(ARG_SESSION_ID, sessionId);
        }
    }
}
