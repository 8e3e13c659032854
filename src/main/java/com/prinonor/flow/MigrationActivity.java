/*
 * Keeps a progress screen up while the database is migrated and closes it when a local broadcast
 * with the finish action arrives. The receiver is registered from onCreate to onDestroy.
 */
package com.prinonor.flow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;

import com.prinonor.androidflow.R;

/**
 * Progress screen shown while MigrationUtils upgrades the database. It closes on the broadcast
 * that IntentUtils.hideMigrationActivity sends.
 */
public class MigrationActivity extends AppCompatActivity {
    private static final String ACTION_MIGRATION_FINISHED = "com.prinonor.flow.MigractionActivity.ACTION_LOGOUT_FINISHED";

    /**
     * Any intent that matches the filter closes the screen; its extras are not read.
     */
    private final BroadcastReceiver mMigrationFinishedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_migration);
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(mMigrationFinishedReceiver, new IntentFilter(ACTION_MIGRATION_FINISHED));
    }

    @Override
    protected void onDestroy() {
        // Unregistering here stops a later broadcast from calling finish on a destroyed screen,
        // and the manager drops its reference to the screen.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMigrationFinishedReceiver);
        super.onDestroy();
    }
}
