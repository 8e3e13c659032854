/*
 * Lists the user's conversations through ConversationsAdapter and keeps the list current. onCreate
 * builds the adapter, observes it and registers a new-message receiver; onResume attaches the
 * adapter, loads its entries and asks the server for fresh conversations. A successful server
 * refresh and a new-message broadcast both clear the notifications and reload the adapter, and the
 * adapter's change callback then switches between the list and the empty-state text.
 */
package com.prinonor.flow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.prinonor.androidflow.R;
import com.prinonor.flow.adapters.ConversationsAdapter;
import com.prinonor.flow.interfaces.ErrorSuccessCallback;
import com.prinonor.flow.pushy.PushyNotificationHandler;
import com.prinonor.flow.utils.ConversationUtils;
import com.prinonor.flow.utils.IntentUtils;

public class ConversationOverviewFragment extends BaseFragment {

    public final static String TAG = ConversationOverviewFragment.class.getSimpleName();

    private ListView lvConversations;
    private TextView tvNoConversations;
    /**
     * Created in onCreate and reattached in each onResume, so it outlives the views.
     */
    private ConversationsAdapter adapter;

    static ConversationOverviewFragment newInstance() {

        return new ConversationOverviewFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initialize adapter & register listener
        adapter = new ConversationsAdapter(getActivity());
        // The observer is removed again in onDestroy.
        adapter.registerDataSetObserver(dataSetObserver);

        // Register receiver for new messages
        if (newMessageReceiver != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.prinonor.flow.conversations.ACTION_NEW_MESSAGE");
            getActivity().registerReceiver(newMessageReceiver, filter);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_conversation_overview, container, false);

        lvConversations = (ListView) rootView.findViewById(R.id.lvConversations);
        tvNoConversations = (TextView) rootView.findViewById(R.id.tvNoConversations);

        View fabStartConversation = rootView.findViewById(R.id.fabStartConversation);
        fabStartConversation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the screen for starting a new conversation.
                IntentUtils.showNewConversationActivity(getActivity());
            }
        });

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Entries are loaded from the adapter right after attaching, and the server refresh
        // reloads them again when it succeeds.
        refreshFromServer();

        // The null check covers a resume without a created view hierarchy.
        if (lvConversations != null) {
            lvConversations.setAdapter(adapter);
        }

        adapter.initEntries();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregister listeners
        adapter.unregisterDataSetObserver(dataSetObserver);
        if (newMessageReceiver != null) {
            getActivity().unregisterReceiver(newMessageReceiver);
        }
    }

    /**
     * Errors are ignored, so the list keeps whatever entries the adapter already loaded.
     */
    private void refreshFromServer() {
        // Get conversations & messages from server
        ConversationUtils.refreshConversationsFromServer(null, new ErrorSuccessCallback() {
            @Override
            public void onError() {
            }

            @Override
            public void onSuccess(Object ignored) {
                // Remove notifications
                PushyNotificationHandler.removeAllNotifications();

                // Re-init adapter
                adapter.initEntries();
            }
        });
    }

    private BroadcastReceiver newMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the new-message action reloads the adapter, after clearing every pending
            // notification.
            String action = intent.getAction();
            Log.v(TAG, "Action " + action + " received.");

            // Reset adapter if new message was received
            if (action.equals("com.prinonor.flow.conversations.ACTION_NEW_MESSAGE")) {
                // Remove notifications
                PushyNotificationHandler.removeAllNotifications();

                // Re-init adapter
                adapter.initEntries();
            }
        }
    };

    DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {

            // An empty adapter hides the list and shows the empty-state text, otherwise the
            // reverse; invalidateViews then redraws the visible rows.
            if (adapter.getCount() == 0) {
                lvConversations.setVisibility(View.GONE);
                tvNoConversations.setVisibility(View.VISIBLE);
            } else {
                lvConversations.setVisibility(View.VISIBLE);
                tvNoConversations.setVisibility(View.GONE);
            }

            lvConversations.invalidateViews();
        }
    };

}
