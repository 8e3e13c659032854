/*
 * Opens the details screen of one training plan exercise by placing its fragment in the shared
 * host layout.
 */
package com.prinonor.flow;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.prinonor.androidflow.R;
import com.prinonor.flow.utils.IntentUtils;

/**
 * Hosts ExerciseDetailsFragment for the training plan exercise whose local id the intent carries.
 */
public class ExerciseDetailsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_host);
        setUpBackNavigation((Toolbar) findViewById(R.id.toolbar));

        // This runs only on first creation. After a re-creation the fragment manager restores the
        // fragment, and adding it again would stack a second copy. A missing id arrives as 0.
        if (savedInstanceState == null) {
            long exerciseId = getIntent().getLongExtra(IntentUtils.PARAM_EXERCISE_ID, 0);
            getFragmentManager()
                .beginTransaction()
                .add(R.id.container, ExerciseDetailsFragment.newInstance(exerciseId), ExerciseDetailsFragment.TAG)
                .commit();
        }
    }
}
