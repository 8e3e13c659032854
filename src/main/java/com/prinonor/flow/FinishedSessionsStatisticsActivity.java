/*
 * Shows the statistics of a finished session once a data-bank operation, named by the
 * "operationId" intent extra, has delivered its RecordingHolder. The operation is started on the
 * first onPostResume only, and a loading indicator appears if no answer arrives within 300 ms.
 * Success adds the statistics fragment, failure shows an error that depends on connectivity, and
 * an unknown operation is logged remotely before the calendar opens at the current time.
 */
package com.prinonor.flow;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bugfender.sdk.Bugfender;
import com.prinonor.androidflow.R;
import com.prinonor.flow.model.greenObjects.RecordingHolder;
import com.prinonor.flow.services.databank.IDataBankOperationListener;
import com.prinonor.flow.utils.IntentUtils;
import com.prinonor.flow.utils.NetworkUtils;

import java.util.Date;

public class FinishedSessionsStatisticsActivity extends BaseActivity {
    public static final String TAG = FinishedSessionsStatisticsActivity.class.getSimpleName();

    private String mOperationId;
    private String mRecordingHolderType;
    private boolean mOperationExecuted;
    private Handler mShowProgressHandler = new Handler();
    /**
     * Receives the operation result and drives the fragment, loading indicator and error views.
     */
    private IDataBankOperationListener<RecordingHolder> mDataBankOperationListener = new IDataBankOperationListener<RecordingHolder>() {
        @Override
        public void onSuccess(final RecordingHolder recordingHolder) {
            showFinishedSessionFragment(recordingHolder.getId(), mRecordingHolderType);
            hideProgressBar();
        }

        @Override
        public void onFail() {
            hideProgressBar();
            showLoadError();
        }

        @Override
        public void onOperationNotFoundError() {
            Bugfender.e(TAG, "Operation not found.");
            Bugfender.forceSendOnce();
            // An unknown operation cannot be shown, so the user is sent to the calendar instead.
            IntentUtils.showCalendarInMainActivity(FinishedSessionsStatisticsActivity.this, new Date());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_endurance_review);

        mOperationId = getIntent().getStringExtra("operationId");
        mRecordingHolderType = getIntent().getStringExtra("recordingHolderType");

        showProgressBarDelayed(300);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // The flag keeps later resumes from running the operation again.
        if (!mOperationExecuted) {
            AndroidFlowApplication.getDataBankWorker().executeOperation(mOperationId, mDataBankOperationListener);
        }
        mOperationExecuted = true;
    }

    private void showFinishedSessionFragment(long sessionId, String recordingHolderType) {
        Fragment finishedSessionFragment = FinishedSessionsStatisticsFragment.newInstance(sessionId, recordingHolderType);
        // Allows state loss because the result callback may arrive after the activity state was
        // saved.
        getFragmentManager().beginTransaction()
                .add(R.id.container, finishedSessionFragment, FinishedSessionsStatisticsFragment.TAG)
                .commitAllowingStateLoss();
    }

    private void showProgressBarDelayed(long delayInMillis) {
        // Drops any earlier pending show, so only the latest delay counts.
        mShowProgressHandler.removeCallbacksAndMessages(null);
        mShowProgressHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showProgressBar();
            }
        }, delayInMillis);
    }

    private void showProgressBar() {
        mShowProgressHandler.removeCallbacksAndMessages(null);
        RelativeLayout rlLoading = (RelativeLayout) findViewById(R.id.rlLoading);
        rlLoading.setVisibility(View.VISIBLE);
    }

    private void hideProgressBar() {
        // Also cancels a pending delayed show, so an answer within 300 ms never reveals the
        // indicator.
        mShowProgressHandler.removeCallbacksAndMessages(null);
        RelativeLayout rlLoading = (RelativeLayout) findViewById(R.id.rlLoading);
        rlLoading.setVisibility(View.GONE);
    }

    private void showLoadError() {
        TextView tvLoadError = (TextView) findViewById(R.id.tvLoadError);
        // Offline gets its own message; any other failure gets the generic one.
        if (!NetworkUtils.isOnline()) {
            tvLoadError.setText(R.string.no_internet_to_view_session_error);
        } else {
            tvLoadError.setText(R.string.unable_to_load_error);
        }
        RelativeLayout rlLoadErrorPlaceholder = (RelativeLayout) findViewById(R.id.rlLoadErrorPlaceholder);
        rlLoadErrorPlaceholder.setVisibility(View.VISIBLE);
    }
}
