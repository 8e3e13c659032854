/*
 * Hosts the Vitalmonitor screen by placing a VitalmonitorFragment into the layout's container.
 */
package com.prinonor.flow;

import android.os.Bundle;

import com.prinonor.androidflow.R;

/**
 * Activity
 * to configure / manage Vitalmonitor
 */
public class VitalmonitorActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vitalmonitor);

        // The fragment is added only on first creation, because after recreation the
        // FragmentManager restores it and adding it again would create a duplicate.
        if (savedInstanceState == null) {
            getFragmentManager()
                    .beginTransaction()
                    .add(R.id.container, VitalmonitorFragment.newInstance(), VitalmonitorFragment.TAG)
                    .commit();
        }
    }
}
