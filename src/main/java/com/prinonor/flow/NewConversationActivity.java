/*
 * Opens the screen for starting a new conversation by putting its fragment into the shared host
 * layout under a tag.
 */
package com.prinonor.flow;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.prinonor.androidflow.R;

/**
 * Hosts NewConversationFragment.
 */
public class NewConversationActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_host);
        setUpBackNavigation((Toolbar) findViewById(R.id.toolbar));

        // Skipped after a re-creation, because the fragment manager has already restored the
        // fragment.
        if (savedInstanceState == null) {
            getFragmentManager()
                .beginTransaction()
                .add(R.id.container, NewConversationFragment.newInstance(), NewConversationFragment.TAG)
                .commit();
        }
    }
}
