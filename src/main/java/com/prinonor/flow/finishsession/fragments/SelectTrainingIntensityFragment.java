/*
 * Lets the user pick an intensity for a session, saves it as the session's actual exertion rating
 * on the local record, and then moves the finish flow on. newInstance packs the session id and the
 * finishing type into arguments, and onCreate reads them back. onCreateView wires a
 * TrainingIntensityAdapter to a presenter that tracks the selection. The footer button stays
 * disabled until a list item is tapped. Its handler saves the rating and then, depending on the
 * finishing type, ends the session or asks the host for the next step.
 */
package com.prinonor.flow.finishsession.fragments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.prinonor.androidflow.R;
import com.prinonor.flow.BaseFragment;
import com.prinonor.flow.finishsession.adapters.TrainingIntensityAdapter;
import com.prinonor.flow.finishsession.interfaces.FinishSessionListener;
import com.prinonor.flow.finishsession.presenters.TrainingIntensityAdapterPresenter;
import com.prinonor.flow.model.greenObjects.TrainingsPlanSession;
import com.prinonor.flow.model.transferObjects.TPSessionDto;

public class SelectTrainingIntensityFragment extends BaseFragment {

    private static final String ARG_SESSION_ID = "SessionId";
    private static final String ARG_FINISHING_TYPE = "FinishingType";

    public static final String TAG = SelectTrainingIntensityFragment.class.toString();

    @BindView(R.id.lvSelectIntensity) ListView mSelectIntensityListView;
    @BindView(R.id.btnFooterGreen) TextView mFooterButtonTextView;

    private long mSessionId;
    private TrainingsPlanSession.FinishingType mFinishingType;
    private FinishSessionListener mFinishSessionListener;
    private TrainingIntensityAdapterPresenter mTrainingIntensityAdapterPresenter;

    public static SelectTrainingIntensityFragment newInstance(long sessionId,
                                                              TrainingsPlanSession.FinishingType finishingType) {
        SelectTrainingIntensityFragment fragment = new SelectTrainingIntensityFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_SESSION_ID, sessionId);
        // The enum is stored as a Serializable and cast back in onCreate.
        args.putSerializable(ARG_FINISHING_TYPE, finishingType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both fields keep their defaults, and a null mFinishingType would throw
        // in onCreateView, so the fragment has to be built through newInstance.
        if (getArguments() != null) {
            mSessionId = getArguments().getLong(ARG_SESSION_ID);
            mFinishingType = (TrainingsPlanSession.FinishingType)
                    getArguments().get(ARG_FINISHING_TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_select_training_intensity,
                container, false);
        ButterKnife.bind(this, rootView);

        TrainingIntensityAdapter trainingIntensityAdapter =
                new TrainingIntensityAdapter(getActivity());
        mSelectIntensityListView.setAdapter(trainingIntensityAdapter);
        mSelectIntensityListView.setOnItemClickListener(mIntensityListViewListener);
        // The label matches what the footer click will do, and it is chosen from the same
        // finishing type.
        if (mFinishingType.equals(TrainingsPlanSession.FinishingType.QUICK)) {
            mFooterButtonTextView.setText(R.string.finish);
        } else {
            mFooterButtonTextView.setText(R.string.select_training_intensity_button_label);
        }
        mFooterButtonTextView.setOnClickListener(mFooterButtonListener);
        // Disabled until the first list tap enables it; the click handler also checks for a
        // selection before saving anything.
        mFooterButtonTextView.setEnabled(false);
        // The presenter takes the adapter and the label array, and from here on it drives what the
        // list shows.
        mTrainingIntensityAdapterPresenter =
                new TrainingIntensityAdapterPresenter(trainingIntensityAdapter,
                        getResources().getStringArray(
                                R.array.select_training_intensity_label_array));

        return rootView;
    }

    /**
     * Instance field initializers run when the fragment is constructed, so both listeners exist
     * before onCreateView attaches them.
     */
    private AdapterView.OnItemClickListener mIntensityListViewListener
            = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The selection is recorded first and the list redrawn through updateView, and only
            // then is the footer enabled.
            mTrainingIntensityAdapterPresenter.selectIntensityAtPosition(position);
            mTrainingIntensityAdapterPresenter.updateView();
            mFooterButtonTextView.setEnabled(true);
        }
    };

    private View.OnClickListener mFooterButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mTrainingIntensityAdapterPresenter.isAnyIntensitySelected()) {
                // Loads the stored session by id, sets the selected intensity as its actual
                // exertion rating, and saves it with update() before the flow moves on.
                TrainingsPlanSession tpSession =
                        TPSessionDto.getLocalTPSession(mSessionId);
                tpSession.setActual_exertion_rating(
                        mTrainingIntensityAdapterPresenter.getSelectedIntensity());
                tpSession.update();

                // A quick finish ends here; otherwise the flow continues
                if (mFinishingType.equals(TrainingsPlanSession.FinishingType.QUICK)) {
                    mFinishSessionListener.onFinishedSession(null);
                } else {
                    mFinishSessionListener.onNextStep();
                }
            }
        }
    };

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Same pair of onAttach methods as QuickFinishFragment: Context for API 23 and later,
        // Activity for older platforms, and each requires the host to implement
        // FinishSessionListener.
        try {
            mFinishSessionListener = (FinishSessionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement FinishSessionListener");
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mFinishSessionListener = (FinishSessionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement FinishSessionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listener releases the host activity; the footer handler needs it set while
        // the fragment is attached.
        mFinishSessionListener = null;
    }
}
