package com.prinonor.flow;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.prinonor.androidflow.R;

/**
 * Hosts ConversationFragment for the conversation whose local id the intent carries.
 */
public class ConversationActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_host);
        // The fragment sets the conversation's subject as the title.
        setUpBackNavigation((Toolbar) findViewById(R.id.toolbar));

        if (savedInstanceState == null) {
            long conversationId = getIntent().getLongExtra(ConversationFragment.ARG_CONVERSATION_ID, 0);
            getFragmentManager()
                .beginTransaction()
                .add(R.id.container, ConversationFragment.newInstance(conversationId), ConversationFragment.TAG)
                .commit();
        }
    }
}
