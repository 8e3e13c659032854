/*
 * Fetches conversations from the server through the app's RoboSpice manager and reports the
 * outcome to an optional callback. On success it clears the new DAO session's cached entities,
 * broadcasts ACTION_NEW_MESSAGE and calls onSuccess. When an id is given, success also requires
 * that id among the returned conversations; otherwise onError is called and nothing is broadcast.
 * A failed request is logged and reported through onError.
 */
package com.prinonor.flow.utils;

import android.content.Intent;
import android.util.Log;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.prinonor.flow.AndroidFlowApplication;
import com.prinonor.flow.interfaces.ErrorSuccessCallback;
import com.prinonor.flow.model.greenObjects.DaoSession;
import com.prinonor.flow.model.transferObjects.ConversationDto;
import com.prinonor.flow.network.requests.GetConversationsRequest;

public class ConversationUtils {

    private static final String TAG = ConversationUtils.class.getSimpleName();

    public static final String ACTION_NEW_MESSAGE = "com.prinonor.flow.conversations.ACTION_NEW_MESSAGE";

    /**
     * A null checkRemoteConversationIdMatch accepts any successful response; callback may also be
     * null.
     */
    public static void refreshConversationsFromServer(final Long checkRemoteConversationIdMatch, final ErrorSuccessCallback callback) {
        AndroidFlowApplication.getSpiceManager().execute(new GetConversationsRequest(), new RequestListener<ConversationDto[]>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                Log.d(TAG, spiceException.getMessage());
                if (callback != null) callback.onError();
            }

            @Override
            public void onRequestSuccess(final ConversationDto[] conversationDtos) {
                final DaoSession daoSession = AndroidFlowApplication.getDaoMaster().newSession();
                // The id check, clear and notifications run inside a transaction on the session
                // opened just above.
                daoSession.runInTx(new Runnable() {
                    @Override
                    public void run() {

                        if (checkRemoteConversationIdMatch == null ||
                                conversationIdExists(conversationDtos, checkRemoteConversationIdMatch)) {
                            // Dropping the session's cached entities makes later loads through it
                            // read rows from the database again.
                            daoSession.clear();
                            broadcastUpdate(ACTION_NEW_MESSAGE);
                            if (callback != null) callback.onSuccess(null);
                        } else {
                            if (callback != null) callback.onError();

                        }
                    }
                });

            }
        });
    }

    /**
     * Returns false for a null id or a null or empty array. Server ids are compared with equals,
     * so boxed values match by value: ids [4, 7] with 7 give true.
     */
    private static boolean conversationIdExists(ConversationDto[] conversationDtos, Long conversationToCheck) {
        if (conversationToCheck != null && conversationDtos != null && conversationDtos.length != 0) {
            for (ConversationDto conversation : conversationDtos) {
                if (conversation.getServer_id().equals(conversationToCheck)) return true;
            }
        }
        return false;
    }

    /**
     * Sends an intent carrying only the action through the application context, so any receiver
     * registered for it gets the update.
     */
    private static void broadcastUpdate(final String action) {
        Intent intent = new Intent(action);
        AndroidFlowApplication.getContext().sendBroadcast(intent);
    }
}
