package com.prinonor.flow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.prinonor.androidflow.R;
import com.prinonor.flow.utils.IntentUtils;

/**
 * Blocking progress screen while the logout request runs. IntentUtils.hideLogoutActivity ends it:
 * after a successful logout the login screen follows, after a failure the previous screen shows
 * again.
 */
public class LogoutActivity extends BaseActivity {
    public static final String ACTION_LOGOUT_FINISHED = "com.prinonor.flow.LogoutActivity.ACTION_LOGOUT_FINISHED";

    private final BroadcastReceiver mLogoutFinishedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getBooleanExtra("isSuccess", false)) {
                IntentUtils.showLoginActivity(LogoutActivity.this, false);
            } else {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logout);
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(mLogoutFinishedReceiver, new IntentFilter(ACTION_LOGOUT_FINISHED));
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mLogoutFinishedReceiver);
        super.onDestroy();
    }

    /**
     * The screen stays until the logout result arrives.
     */
    @Override
    public void onBackPressed() {
    }
}
