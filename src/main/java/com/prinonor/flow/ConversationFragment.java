/*
 * Shows one locally stored conversation as a scrolling column of message cells and lets the user
 * send new messages. onCreate loads the conversation, its other participants and its messages
 * through one greenDAO session, marks the conversation read and registers a new-message receiver;
 * onCreateView then renders the loaded messages and wires the input field to the send icon.
 * Sending stores the message, appends it as a pending cell and posts it to the server, either
 * alone for a conversation that already has a server id or with a new conversation, and the
 * callbacks then mark the cell with a check or a cross. Each new-message broadcast reloads the
 * conversation and its messages, removes the pending cells and appends every message that has no
 * cell yet. mConversation, mSentMessages, mUnsentMessages and mLastDate are shared by these paths.
 */
package com.prinonor.flow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.prinonor.androidflow.R;
import com.prinonor.flow.elements.ConversationScrollView;
import com.prinonor.flow.model.greenObjects.Athlete;
import com.prinonor.flow.model.greenObjects.Conversation;
import com.prinonor.flow.model.greenObjects.ConversationDao;
import com.prinonor.flow.model.greenObjects.DaoSession;
import com.prinonor.flow.model.greenObjects.Message;
import com.prinonor.flow.model.greenObjects.MessageDao;
import com.prinonor.flow.model.greenObjects.Recipient;
import com.prinonor.flow.model.greenObjects.Recipient2Conversation;
import com.prinonor.flow.model.greenObjects.Recipient2ConversationDao;
import com.prinonor.flow.model.greenObjects.RecipientDao;
import com.prinonor.flow.model.transferObjects.ConversationDto;
import com.prinonor.flow.model.transferObjects.MessagePostRequestDto;
import com.prinonor.flow.network.requests.PostConversationRequest;
import com.prinonor.flow.network.requests.PostMessageRequest;
import com.prinonor.flow.network.requests.PutConversationRequest;
import com.prinonor.flow.utils.AnalyticsUtils;
import com.prinonor.flow.utils.ExtendedDateUtils;
import com.prinonor.flow.utils.SessionUtils;

import de.greenrobot.dao.query.Join;
import de.greenrobot.dao.query.QueryBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ConversationFragment extends BaseFragment {

    public final static String TAG = ConversationFragment.class.getSimpleName();

    /**
     * Argument key under which newInstance stores the local conversation row id that onCreate
     * looks up.
     */
    public final static String ARG_CONVERSATION_ID = "conversationId";

    /**
     * Signed-in athlete; its id decides which messages render as own cells and is left out of the
     * recipient list.
     */
    private Athlete mUser;

    /**
     * One session per fragment instance; the receiver clears its entity cache before reloading, so
     * rows written elsewhere are read fresh.
     */
    private DaoSession mDaoSession;
    private Conversation mConversation;
    /**
     * True when more than one other participant is linked; only then do foreign message cells show
     * the sender's name.
     */
    private boolean mGroupConversation;
    private long mConversationId;
    /**
     * Participants of this conversation, without the current user.
     */
    private List<Recipient> mRecipients;

    // The receiver is only registered when the conversation could be loaded
    private boolean mReceiverRegistered;

    private LinearLayout mLlMessages;
    /**
     * Messages from this screen whose delivery is pending or assumed failed.
     * PostConversationRequest gets the whole list when the conversation has no server id, and the
     * receiver removes their cells so the reloaded rows can replace them.
     */
    private List<Message> mUnsentMessages = new ArrayList<Message>();
    /**
     * Stored messages of this conversation, oldest first; stays null when the conversation was not
     * found.
     */
    private List<Message> mSentMessages;
    /**
     * Creation time of the last appended message, used to decide whether a day header is needed;
     * null until the first append, so the first message always gets a header.
     */
    private Date mLastDate;
    private EditText mEtMessage;
    private ImageView mIvIconSend;
    private ScrollView mSvMessages;

    /**
     * Keeps the id in the arguments bundle so it is available again in onCreate.
     */
    public static ConversationFragment newInstance(long conversationId) {
        ConversationFragment fragment = new ConversationFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_CONVERSATION_ID, conversationId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get current user
        mUser = SessionUtils.getAthlete();

        mDaoSession = AndroidFlowApplication.getDaoMaster().newSession();

        // Get conversation from DB

        ConversationDao conversationDao = mDaoSession.getConversationDao();
        mConversationId = getArguments().getLong(ARG_CONVERSATION_ID);
        // Matches only a row with this id whose Deleted flag is null or false; a missing or
        // deleted conversation leaves mConversation null, which skips all loading below and makes
        // onCreateView show an error line instead of messages.
        mConversation = conversationDao.queryBuilder()
                .where(ConversationDao.Properties.Id.eq(mConversationId))
                .whereOr(ConversationDao.Properties.Deleted.isNull(),
                        ConversationDao.Properties.Deleted.notEq(true))
                .limit(1).unique();


        if (mConversation != null) {
            // Mark as read
            mConversation.setUnread(false);
            // The read flag is saved locally first; it is sent to the server only when the
            // conversation already has a server id, and with a null listener the outcome is not
            // observed.
            conversationDao.update(mConversation);
            if (mConversation.getServer_id() != null) {
                AndroidFlowApplication.getSpiceManager().execute(new PutConversationRequest(mConversation), null);
            }

            // Get recipients
            RecipientDao rDao = mDaoSession.getRecipientDao();
            QueryBuilder<Recipient> qb = rDao.queryBuilder();
            // Joins recipients to the link table on recipient id, so only recipients linked to
            // this conversation id and not to the current user are returned. Example: a
            // conversation linking the user and two others yields two recipients, so
            // mGroupConversation becomes true.
            Join rc2cv = qb.join(RecipientDao.Properties.Id, Recipient2Conversation.class, Recipient2ConversationDao.Properties.Recipient_id);
            rc2cv.where(
                    Recipient2ConversationDao.Properties.Conversation_id.eq(mConversationId),
                    Recipient2ConversationDao.Properties.Recipient_id.notEq(mUser.getId())
            );

            mRecipients = qb.list();

            // Determine group state
            mGroupConversation = mRecipients.size() > 1;

            // Set title
            getActivity().setTitle(mConversation.getSubject());

            // Fetch messages
            MessageDao messageDao = mDaoSession.getMessageDao();
            mSentMessages = new ArrayList<Message>();
            // Replaces the empty list with all messages of this conversation, ordered by creation
            // time so day headers and cells are appended in order.
            mSentMessages = messageDao.queryBuilder()
                    .where(MessageDao.Properties.Conversation_id.eq(mConversationId))
                    .orderAsc(MessageDao.Properties.Created_at)
                    .list();

            // Register receiver for new messages
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.prinonor.flow.conversations.ACTION_NEW_MESSAGE");
            // Registered only when the conversation exists; mReceiverRegistered records this so
            // onDestroy unregisters only what was registered.
            getActivity().registerReceiver(mNewMessageReceiver, filter);
            mReceiverRegistered = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_conversation, container, false);

        mSvMessages = (ConversationScrollView) rootView.findViewById(R.id.svMessages);
        mLlMessages = (LinearLayout) rootView.findViewById(R.id.llMessages);

        if (mConversation == null) {

            // With attachToRoot true the inflate call adds the date cell to mLlMessages and
            // returns that layout, so tvDate is found inside it.
            View cellView = inflater.inflate(R.layout.cell_message_date, mLlMessages, true);
            TextView tvDate = (TextView) cellView.findViewById(R.id.tvDate);
            tvDate.setText("Conversation is null (id: " + mConversationId + ")");

        } else {
            // Each loaded message is appended in order, and appendMessage may add a day header
            // before it.
            synchronized (mSentMessages) {
                for (Message m : mSentMessages) {
                    appendMessage(m);
                }
            }
        }

        mEtMessage = (EditText) rootView.findViewById(R.id.etMessage);
        mEtMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { /* Not needed here */ }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { /* Not needed here */ }

            @Override
            public void afterTextChanged(Editable s) {
                // The send icon is enabled only when a conversation exists and the trimmed text is
                // non-empty, so whitespace alone cannot be sent.
                if (mConversation == null || mEtMessage.getText().toString().trim().isEmpty()) {
                    mIvIconSend.setEnabled(false);
                } else {
                    mIvIconSend.setEnabled(true);
                }

            }
        });

        mIvIconSend = (ImageView) rootView.findViewById(R.id.ivIconSend);
        // Starts disabled because the input starts empty.
        mIvIconSend.setEnabled(false);
        mIvIconSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postMessage();
            }
        });

        // Deferred through the scroll view's queue, so the scroll happens after the appended cells
        // are laid out.
        scrollToBottom();

        return rootView;
    }

    /**
     * Stores and shows the message before any request, so it stays visible as a pending cell until
     * a callback marks it as sent or failed.
     */
    private void postMessage() {

        // Create message
        final Message message = new Message();
        String body = mEtMessage.getText().toString().trim();
        // Clearing the field fires the text watcher, which disables the send icon until new text
        // is typed.
        mEtMessage.setText("");
        message.setBody(body);
        message.setConversation_id(mConversationId);
        message.setSender_id(mUser.getId());
        message.setCreated_at(new Date());

        // Persist message
        final MessageDao messageDao = mDaoSession.getMessageDao();
        // The insert gives the message its row id, which becomes the view tag that
        // getMessageTextView and the receiver use to find its cell.
        messageDao.insert(message);
        synchronized (mUnsentMessages) {
            mUnsentMessages.add(message);
        }

        // Append message to the list
        appendMessage(message);

        // Send message
        Long serverConversationId = mConversation.getServer_id();
        // With a server id only this message is posted; without one the conversation is created on
        // the server together with the recipients and every pending message.
        if (serverConversationId != null) {

            AndroidFlowApplication.getSpiceManager().execute(new PostMessageRequest(message),
                    new RequestListener<MessagePostRequestDto>() {

                        @Override
                        public void onRequestFailure(SpiceException spiceException) {
                            // The callback can arrive after the fragment's views are gone, so the
                            // cell is only touched while isCreated reports the fragment as
                            // created.
                            if (isCreated()) {
                                postMessageFailure(message);
                            }

                            // Any failure is recorded in analytics as a timeout.
                            AnalyticsUtils.eventNewMessage("Timeout", mConversation.getServer_id());
                        }

                        @Override
                        public void onRequestSuccess(MessagePostRequestDto response) {
                            // Mark message as sent
                            mConversation.setLast_message_at(new Date());
                            // The server id on the local row makes a later appendMessage of the
                            // reloaded row show it as sent.
                            message.setServer_id(response.message.getServer_id());
                            messageDao.update(message);

                            if (isCreated()) {
                                postMessageSuccess(message);
                            }

                            AnalyticsUtils.eventNewMessage("Sent", mConversation.getServer_id());
                        }
                    });
        } else {

            // Proceed with POST
            AndroidFlowApplication.getSpiceManager().execute(
                    new PostConversationRequest(mConversation, mRecipients, mUnsentMessages),
                    new RequestListener<ConversationDto>() {
                        @Override
                        public void onRequestFailure(SpiceException spiceException) {
                            if (isCreated()) {
                                postMessageFailure(message);
                            }

                            // No server conversation id exists after a failed creation, so 0 is
                            // reported.
                            AnalyticsUtils.eventNewMessage("Timeout", (long) 0);
                        }

                        @Override
                        public void onRequestSuccess(ConversationDto newConversationId) {
                            // Mark message as sent
                            mConversation.setServer_id(newConversationId.getServer_id());
                            mConversation.setLast_message_at(new Date());
                            mDaoSession.getConversationDao().update(mConversation);

                            if (isCreated()) {
                                postMessageSuccess(message);
                            }

                            AnalyticsUtils.eventNewMessage("Sent", newConversationId.getServer_id());
                        }
                    });
        }
    }

    /**
     * Marks the message's cell with the check icon in the accent color.
     */
    private void postMessageSuccess(Message message) {

        TextView tvSent = getMessageTextView(message.getId());
        tvSent.setVisibility(View.VISIBLE);
        tvSent.setText(R.string.icon_check);
        tvSent.setTextColor(getResources().getColor(R.color.accent));

    }

    /**
     * Marks the message's cell with the cross icon in the danger color.
     */
    private void postMessageFailure(Message message) {
        TextView tvSent = getMessageTextView(message.getId());
        tvSent.setVisibility(View.VISIBLE);
        tvSent.setText(R.string.icon_cross);
        tvSent.setTextColor(getResources().getColor(R.color.danger));
    }

    private TextView getMessageTextView(long messageId) {

        // The long id is boxed to a Long, which equals the Long tag set in appendMessage, so the
        // lookup finds the matching cell.
        View messageContainer = mLlMessages.findViewWithTag(messageId);

        return (TextView) messageContainer.findViewById(R.id.tvSent);
    }

    /**
     * Appends a message to layout {@link #mLlMessages}.
     * @param message
     */
    private void appendMessage(Message message) {

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View cellView;

        Long senderId = message.getSender_id();
        String text = message.getBody();
        String sentAtText;
        Date createdAt = message.getCreated_at();
        // A message counts as sent once it carries a server id.
        boolean sent = message.getServer_id() != null;

        // Append date if new day
        if (mLastDate == null || ExtendedDateUtils.daysDifference(mLastDate, createdAt) >= 1) {
            appendDate(createdAt);
        }
        mLastDate = createdAt;

        // Get sent time
        SimpleDateFormat timeSdf = new SimpleDateFormat("HH:mm");
        // Formats the creation time as 24-hour hours and minutes, e.g. 14:05.
        sentAtText = timeSdf.format(createdAt);

        if (senderId.equals(mUser.getId())) {

            // Message is sent by current user
            cellView = inflater.inflate(R.layout.cell_message, mLlMessages, false);

            TextView tvMessageBody = (TextView) cellView.findViewById(R.id.tvMessageBody);
            tvMessageBody.setText(text);
            TextView tvSentAt = (TextView) cellView.findViewById(R.id.tvSentAt);
            tvSentAt.setText(sentAtText);

            TextView tvSent = (TextView) cellView.findViewById(R.id.tvSent);
            tvSent.setVisibility(View.VISIBLE);
            // Own cells show a check when sent; unsent messages older than 30 seconds show a cross
            // and join mUnsentMessages so the next broadcast removes the cell. Example: a message
            // created 45 seconds ago without a server id gets the cross, one created 10 seconds
            // ago keeps the layout's text in tvSent.
            if (sent) {
                // Sent successfully
                tvSent.setText(R.string.icon_check);
                tvSent.setTextColor(getResources().getColor(R.color.accent));
            } else if (ExtendedDateUtils.secondsAgo(createdAt) > 30) {
                // No response for 30 seconds, assume failure
                tvSent.setText(R.string.icon_cross);
                tvSent.setTextColor(getResources().getColor(R.color.danger));
                mUnsentMessages.add(message);
            }

            // The tag lets getMessageTextView and the receiver find this cell again by message id.
            cellView.setTag(message.getId());
            mLlMessages.addView(cellView);


        } else {

            // Message is sent by other user
            cellView = inflater.inflate(R.layout.cell_message_foreign, mLlMessages, false);

            TextView tvMessageBody = (TextView) cellView.findViewById(R.id.tvMessageBody);
            tvMessageBody.setText(text);
            TextView tvSentAt = (TextView) cellView.findViewById(R.id.tvSentAt);
            tvSentAt.setText(sentAtText);

            TextView tvSender = (TextView) cellView.findViewById(R.id.tvSender);
            // The sender's name is shown only in group conversations and only when the sender id
            // matches a loaded recipient; otherwise tvSender keeps its layout state.
            if (mGroupConversation) {

                for (Recipient recipient : mRecipients) {
                    if (recipient.getId().equals(message.getSender_id())) {
                        tvSender.setVisibility(View.VISIBLE);
                        tvSender.setText(recipient.getFullName());
                    }
                }
            }

            cellView.setTag(message.getId());
            mLlMessages.addView(cellView);


        }
        // Scroll down to bottom
        scrollToBottom();

    }


    /**
     * Appends a day indicator to {@link #mLlMessages}.
     * @param date
     */
    private void appendDate(Date date) {

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View cellView;

        cellView = inflater.inflate(R.layout.cell_message_date, mLlMessages, false);
        TextView tvDate = (TextView) cellView.findViewById(R.id.tvDate);
        // 0 days ago gives "today", 1 gives "yesterday", anything else the weekday, day and month
        // name in the default locale.
        long daysAgo = ExtendedDateUtils.daysAgo(date);
        if (daysAgo == 0) {
            tvDate.setText(R.string.today);
        } else if (daysAgo == 1) {
            tvDate.setText(R.string.yesterday);
        } else {
            SimpleDateFormat dateSdf = new SimpleDateFormat("EEEE, dd. MMMM");
            tvDate.setText(dateSdf.format(date));
        }


        mLlMessages.addView(cellView);
    }

    public void scrollToBottom() {
        // Posting runs the scroll after the pending layout pass, so fullScroll sees the height of
        // the cells just added.
        mSvMessages.post(new Runnable() {
            public void run() {
                mSvMessages.fullScroll(View.FOCUS_DOWN);
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();


        // Unregisters only when onCreate registered the receiver, and resets the flag so it is not
        // unregistered twice.
        if (mNewMessageReceiver != null && mReceiverRegistered) {
            getActivity().unregisterReceiver(mNewMessageReceiver);
            mReceiverRegistered = false;
        }
    }

    private BroadcastReceiver mNewMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.v(TAG, "Action " + action + " received.");

            // Clearing the session cache makes load read the current row instead of returning the
            // cached entity.
            if (action.equals("com.prinonor.flow.conversations.ACTION_NEW_MESSAGE")) {
                // Clear session
                mDaoSession.clear();
                ConversationDao conversationDao = mDaoSession.getConversationDao();
                final MessageDao messageDao = mDaoSession.getMessageDao();

                // Refetch conversation
                mConversation = conversationDao.load(mConversationId);

                // Only update views while the fragment is created
                if (isCreated()) {

                    // The conversation is on screen, so a newly unread conversation is marked read
                    // again locally and on the server.
                    if (mConversation.getUnread()) {
                        // Mark as read
                        mConversation.setUnread(false);
                        conversationDao.update(mConversation);
                        AndroidFlowApplication.getSpiceManager().execute(new PutConversationRequest(mConversation), null);
                    }

                    // Pending cells are removed under the list's lock and the list emptied, so
                    // their reloaded rows can be appended again with their current sent state.
                    synchronized (mUnsentMessages) {
                        // Remove all unSent messages from view
                        for (Message m : mUnsentMessages) {
                            View tempView = mLlMessages.findViewWithTag(m.getId());
                            if (tempView != null) {
                                mLlMessages.removeView(tempView);
                            }
                        }
                        mUnsentMessages.clear();
                    }

                    // Refetch messages
                    mSentMessages = new ArrayList<Message>();
                    synchronized (mSentMessages) {
                        mSentMessages = messageDao.queryBuilder()
                                .where(MessageDao.Properties.Conversation_id.eq(mConversationId))
                                .orderAsc(MessageDao.Properties.Created_at)
                                .list();

                        // Only messages without a cell are appended, and mLastDate still holds the
                        // last appended message's time when deciding on day headers.
                        for (Message m : mSentMessages) {
                            if (mLlMessages.findViewWithTag(m.getId()) == null) {
                                appendMessage(m);
                            }
                        }
                    }

                    scrollToBottom();
                }
            }
        }
    };
}
