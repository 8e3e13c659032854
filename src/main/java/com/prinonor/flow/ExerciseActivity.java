/*
 * Hosts ExerciseFragment for the session id taken from the intent extras, using 0 when there are
 * no extras or no id.
 */
package com.prinonor.flow;

import android.os.Bundle;

import com.prinonor.androidflow.R;

public class ExerciseActivity extends BaseActivity {
    public static final String ARG_SESSION_ID = "sessionId";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exercise);

        long sessionId = 0;
        if (getIntent() != null) {
            Bundle args = getIntent().getExtras();
            if (args != null) {
                sessionId = args.getLong(ARG_SESSION_ID, 0);
            }
        }

        // On recreation the fragment manager restores the existing fragment, so adding it only on
        // first creation prevents a duplicate.
        if (savedInstanceState == null) {
            getFragmentManager()
                .beginTransaction()
                .add(R.id.container, ExerciseFragment.newInstance(sessionId), ExerciseFragment.TAG)
                .commit();
        }
    }
}
