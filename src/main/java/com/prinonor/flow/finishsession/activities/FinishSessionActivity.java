package com.prinonor.flow.finishsession.activities;

import android.content.DialogInterface;
import android.os.Bundle;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.prinonor.androidflow.R;
import com.prinonor.flow.BaseActivity;
import com.prinonor.flow.elements.AbortTrainingSessionAlertDialog;
import com.prinonor.flow.finishsession.interfaces.FinishSessionListener;
import com.prinonor.flow.finishsession.presenters.FinishSessionPagerPresenter;
import com.prinonor.flow.finishsession.utils.FinishSessionUtils;
import com.prinonor.flow.finishsession.views.FinishSessionViewPager;
import com.prinonor.flow.model.greenObjects.TrainingsPlanSession;
import com.prinonor.flow.model.transferObjects.TPSessionDto;
import com.prinonor.flow.utils.IntentUtils;

import java.util.Date;

/**
 * Presents UI for finishing the current training session and
 * providing user feedback.
 *
 */
@SuppressWarnings("Convert2Lambda")
public class FinishSessionActivity extends BaseActivity implements FinishSessionListener {

    /**
     * The debugging TAG of the activity.
     */
    private static final String TAG = FinishSessionActivity.class.getSimpleName();

    /**
     * Argument key for the ID of the planned session.
     */
    public static final String ARG_SESSION_ID = "sessionId";

    /**
     * Argument key for the finishing type of the session.
     */
    public static final String ARG_FINISHING_TYPE = "finishingType";

    @BindView(R.id.finishSessionViewPager) FinishSessionViewPager mFinishSessionViewPager;

    private FinishSessionPagerPresenter mFinishSessionPagerPresenter;

    private long mSessionId;
    private TrainingsPlanSession.FinishingType mFinishingType;

    private FinishSessionUtils mFinishSessionUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finish_session);
        ButterKnife.bind(this);

        // handleIntent must run first: the presenter and FinishSessionUtils both read the session
        // id and finishing type it sets.
        handleIntent();
        initPresenters();
        mFinishSessionUtils = new FinishSessionUtils(this, mSessionId, mFinishingType, false);
    }

    /**
     * This method extracts the current sessionId and finishing type.
     */
    private void handleIntent() {
        Bundle args = getIntent().getExtras();
        // All three checks are needed, because a missing key would otherwise give a session id of
        // 0 or a null finishing type without any error.
        if (args == null || !args.containsKey(ARG_SESSION_ID) || !args.containsKey(ARG_FINISHING_TYPE)) {
            throw new IllegalArgumentException(TAG + " has to be called with an intent containing ARG_SESSION_ID, ARG_FINISHING_TYPE");
        }
        mSessionId = args.getLong(ARG_SESSION_ID);
        // The extra must be a FinishingType; any other serialized type fails this cast.
        mFinishingType = (TrainingsPlanSession.FinishingType)args.getSerializable(ARG_FINISHING_TYPE);
    }

    /**
     * Inits the presenter which handles the pager.
     */
    private void initPresenters() {
        mFinishSessionPagerPresenter = new FinishSessionPagerPresenter(mFinishSessionViewPager, this, mSessionId, mFinishingType);
    }

    /**
     * super.onBackPressed is never called, so back only ever opens the abort dialog.
     */
    @Override
    public void onBackPressed() {
        // we never want to let the user simply close without finishing the current session.
        showAbortDialog();
    }

    /**
     * Shows an information to the user that he tried to close
     * the session finish flow and asks him if he really wants
     * to abort the training session.
     */
    private void showAbortDialog() {
        DialogInterface.OnClickListener positiveButtonListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The session is aborted before finish(), so leaving through the dialog always
                // ends in the aborted state.
                mFinishSessionUtils.abortSession();
                FinishSessionActivity.this.finish();
            }
        };
        new AbortTrainingSessionAlertDialog(this, positiveButtonListener).show();
    }

    //region FinishSessionListener Implementation
    @Override
    public void onFinishedSession(String feedback) {
        // The finish time is read only after finalizeSession, so the calendar opens on whatever
        // time that call stored locally.
        mFinishSessionUtils.finalizeSession(feedback);
        // finish this activity so that user gets back to calendar element
        Date sessionFinishedAt = TPSessionDto.getLocalTPSession(mSessionId).getFinished_at();
        IntentUtils.showCalendarInMainActivity(this, sessionFinishedAt);
        finish();
    }

    @Override
    public void onAbortedSession() {
        // Same order as the dialog path: abort first, then close.
        mFinishSessionUtils.abortSession();
        finish();
    }
    //endregion

    @Override
    public void onNextStep() {
        // Each step moves the pager forward by one page.
        mFinishSessionPagerPresenter.nextPage();
    }
}
