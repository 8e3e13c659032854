package com.prinonor.flow;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.prinonor.androidflow.R;
import com.prinonor.flow.calendar.fragments.CalendarFragment;
import com.prinonor.flow.elements.AbortedSessionAlertDialog;
import com.prinonor.flow.model.greenObjects.TrainingsPlanSession;
import com.prinonor.flow.services.SyncAdapter;
import com.prinonor.flow.utils.AbortedSessionManager;
import com.prinonor.flow.utils.IntentUtils;

import me.pushy.sdk.Pushy;

/**
 * The launcher screen: one top-level section at a time, chosen with the buttons at the bottom or
 * by the section extra of the starting intent (calendar when none is given).
 */
public class MainActivity extends BaseActivity {
    public static final String ARG_SECTION = "argSection";

    public enum Section {
        CALENDAR(R.id.btnSectionCalendar),
        CHATS(R.id.btnSectionChats),
        VITALS(R.id.btnSectionVitals),
        SETTINGS(R.id.btnSectionSettings);

        private final int mButtonId;

        Section(int buttonId) {
            mButtonId = buttonId;
        }
    }

    private Section mSection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Nobody is logged in: BaseActivity has sent the visitor to the login screen.
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.activity_main);

        for (final Section section : Section.values()) {
            findViewById(section.mButtonId).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (section != mSection) {
                        showSection(section);
                    }
                }
            });
        }

        if (savedInstanceState == null) {
            showSection(getSection(getIntent()));
            onAppStart();
        } else {
            // The fragment manager restores the shown fragment itself.
            mSection = Section.valueOf(savedInstanceState.getString(ARG_SECTION));
            updateSectionButtons();
        }
    }

    /**
     * CalendarFragment reads argMoveToDateTime only when it is created, so the section's
     * fragment is created anew for every intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        showSection(getSection(intent));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(ARG_SECTION, mSection.name());
    }

    private static Section getSection(Intent intent) {
        String section = intent.getStringExtra(ARG_SECTION);
        return section != null ? Section.valueOf(section) : Section.CALENDAR;
    }

    /**
     * A new intent may reach a stopped screen whose state is already saved, hence the commit
     * that allows state loss.
     */
    private void showSection(Section section) {
        mSection = section;
        getFragmentManager().beginTransaction()
                .replace(R.id.container, createFragment(section), section.name())
                .commitAllowingStateLoss();
        updateSectionButtons();
        supportInvalidateOptionsMenu();
    }

    /** The vitals section offers the vital monitor. */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (mSection == Section.VITALS) {
            getMenuInflater().inflate(R.menu.vitals, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_vitalmonitor) {
            IntentUtils.showVitalmonitorActivity(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private static Fragment createFragment(Section section) {
        switch (section) {
            case CHATS:
                return ConversationOverviewFragment.newInstance();
            case VITALS:
                return VitalsListFragment.newInstance(false);
            case SETTINGS:
                return UserSettingsFragment.newInstance();
            case CALENDAR:
            default:
                return CalendarFragment.newInstance();
        }
    }

    private void updateSectionButtons() {
        for (Section section : Section.values()) {
            Button button = (Button) findViewById(section.mButtonId);
            button.setTextColor(ContextCompat.getColor(this, section == mSection ? R.color.accent : R.color.grey));
        }
    }

    /**
     * Start duties, once per launch: offer to save or discard a training that ended with a crash
     * or shutdown, sync with the server and listen for push messages.
     */
    private void onAppStart() {
        AbortedSessionManager abortedSessionManager = new AbortedSessionManager(this);
        if (abortedSessionManager.getAbortedSessionId() != null) {
            TrainingsPlanSession abortedSession = abortedSessionManager.getAbortedTrainingPlanSession();
            if (abortedSession != null && abortedSession.isValidAbortedSession(abortedSessionManager)) {
                new AbortedSessionAlertDialog(this, abortedSession).show();
            }
        }

        SyncAdapter.requestSyncOnAppStart();
        Pushy.listen(this);
    }

    /**
     * Builds the intent that opens this screen. NEW_TASK lets any context start it; CLEAR_TOP with
     * SINGLE_TOP hands the intent to a running instance through onNewIntent.
     */
    public static class IntentBuilder {
        private Intent intent;

        public IntentBuilder(Context context) {
            intent = new Intent(context, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }

        public IntentBuilder showSection(Section section) {
            intent.putExtra(ARG_SECTION, section.name());
            // PendingIntents that differ only in their extras are one and the same; the action
            // keeps one per section.
            intent.setAction(ARG_SECTION + "." + section.name());
            return this;
        }

        public Intent build() {
            return intent;
        }
    }
}
