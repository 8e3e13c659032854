/*
 * Hosts a swipeable pager of vital-parameter pages built by VitalsDetailAdapter for the parameter
 * named in the starting intent's extra.
 */
package com.prinonor.flow;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import com.prinonor.androidflow.R;
import com.prinonor.flow.adapters.VitalsDetailAdapter;

public class VitalsDetailActivity extends BaseActivity {

    ViewPager viewPager;
    private String vitalParameter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vitals);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setUpBackNavigation(toolbar);

        // Null when the starter did not put this extra; it is passed unchanged to the adapter.
        vitalParameter = getIntent().getStringExtra("com.prinonor.flow.PARAM_VITALPARAMETER");

        initGuiElements();
    }

    private void initGuiElements() {
        /* Setting up the UI */
        VitalsDetailAdapter adapter = new VitalsDetailAdapter(getFragmentManager(), this, vitalParameter);
        viewPager = (ViewPager) findViewById(R.id.vpVitals);
        viewPager.setAdapter(adapter);
        // Keeps up to five pages on each side of the current one alive, so their views are not
        // rebuilt while swiping.
        viewPager.setOffscreenPageLimit(5);
    }
}
