/*
 * Lists the conversations that are not flagged deleted, read through a greenDAO session the
 * adapter owns, and binds each row's unread mark, recipient names, last-message time and newest
 * message body. initEntries must run before any rows appear, because the list stays null and the
 * count zero until then; it re-queries and refreshes the view. A long press offers deletion: the
 * conversation is flagged deleted at once, then deleted on the server through a RoboSpice request,
 * or removed from the local database if it has no server id, and either path reloads the list.
 */
package com.prinonor.flow.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.prinonor.androidflow.R;
import com.prinonor.flow.AndroidFlowApplication;
import com.prinonor.flow.elements.TextViewFont;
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
import com.prinonor.flow.network.requests.DeleteConversationRequest;
import com.prinonor.flow.utils.IntentUtils;
import com.prinonor.flow.utils.SessionUtils;

import de.greenrobot.dao.query.Join;
import de.greenrobot.dao.query.QueryBuilder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ConversationsAdapter extends BaseAdapter {
    public static final String TAG = ConversationsAdapter.class.getSimpleName();

    private final Context mContext;
    private List<Conversation> mConversations;

    /**
     * A session of its own from the shared DaoMaster, so its cached entities are separate from
     * other sessions; initEntries clears that cache before each reload.
     */
    private DaoSession mDaoSession;

    public ConversationsAdapter(Context context) {
        mContext = context;
        mDaoSession = AndroidFlowApplication.getDaoMaster().newSession();
    }

    public void initEntries() {
        // Clearing the session's cached entities makes the query build fresh objects from current
        // rows instead of handing back stale cached ones.
        mDaoSession.clear();
        ConversationDao conversationDao = mDaoSession.getConversationDao();
        // Conversations without any message come first, the rest newest first
        mConversations = conversationDao.queryBuilder()
                .whereOr(ConversationDao.Properties.Deleted.isNull(),
                        ConversationDao.Properties.Deleted.notEq(true))
                .orderRaw("(CASE WHEN " + ConversationDao.Properties.Last_message_at.columnName +
                        " IS NULL THEN 1 ELSE 0 END) DESC, " +
                        ConversationDao.Properties.Last_message_at.columnName + " DESC")
                .list();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Zero until initEntries has loaded the list.
        return (mConversations != null) ? mConversations.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // A position at or past the end gives null instead of throwing.
        return (mConversations != null && position < getCount()) ? mConversations.get(position) : null;
    }

    @Override
    public long getItemId(int i) {
        // -1 only before the first load; otherwise the conversation's database id.
        return (mConversations != null) ? mConversations.get(i).getId() : -1;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final Conversation conversation = (Conversation) getItem(i);
        // Rows are recycled: an existing view is reused, and every field below is reset so nothing
        // from the previously shown conversation stays visible.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.cell_conversationlist, null);
        }
        TextViewFont unreadIndicator = (TextViewFont) view.findViewById(R.id.tvUnreadIndicator);
        // Hidden first and shown only when Unread is exactly true, so null counts as read and a
        // recycled unread row does not keep its indicator.
        unreadIndicator.setVisibility(View.GONE);
        Boolean unread = conversation.getUnread();
        if (unread != null && unread.equals(true)) {
            unreadIndicator.setVisibility(View.VISIBLE);
        }
        // The current user's id is excluded in the join, so the title names only the other
        // participants.
        Athlete user = SessionUtils.getAthlete();
        String title = "";
        RecipientDao rDao = mDaoSession.getRecipientDao();
        QueryBuilder<Recipient> qb = rDao.queryBuilder();
        // Recipients of this conversation except the current user
        Join rc2cv = qb.join(RecipientDao.Properties.Id, Recipient2Conversation.class, Recipient2ConversationDao.Properties.Recipient_id);
        rc2cv.where(Recipient2ConversationDao.Properties.Conversation_id.eq(conversation.getId()),
                Recipient2ConversationDao.Properties.Recipient_id.notEq(user.getId()));
        List<Recipient> recipients = qb.list();
        // Names are joined with a comma and a space, none after the last: recipients A and B give
        // "A, B"; with no other recipients the title stays empty.
        for(int k = 0; k < recipients.size(); k++) {
            Recipient recipient = recipients.get(k);
            title += recipient.getFullName();
            if(k < (recipients.size() - 1)) {
                title += ", ";
            }
        }
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvTitle.setText(title);
        TextView tvLastMessageAt = (TextView) view.findViewById(R.id.tvLastMessageAt);
        Date lastMessageAt = conversation.getLast_message_at();
        if(lastMessageAt != null) {
            Date now = new Date();
            // Both dates use the device's default time zone, and equal day.month.year strings mean
            // the same calendar day: a message at 09:30 today shows "09:30", one from yesterday
            // shows its date.
            SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yy");
            String lastMessageAtString = formatter.format(lastMessageAt);
            String todayString = formatter.format(now);
            // Messages from today show only the time
            if(lastMessageAtString.equals(todayString)) {
                SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm");
                lastMessageAtString = timeFormatter.format(lastMessageAt);
            }
            tvLastMessageAt.setText(lastMessageAtString);
            tvLastMessageAt.setVisibility(View.VISIBLE);
        } else {
            // No date hides the field instead of leaving a recycled row's old time.
            tvLastMessageAt.setVisibility(View.GONE);
        }
        MessageDao mDao = mDaoSession.getMessageDao();
        // Newest message by creation time; limit 1 lets unique() return that single row, or null
        // when the conversation has no messages.
        Message lastMessage = mDao.queryBuilder()
                .where(MessageDao.Properties.Conversation_id.eq(conversation.getId()))
                .orderDesc(MessageDao.Properties.Created_at)
                .limit(1)
                .unique();
        TextView tvLastMessage = (TextView) view.findViewById(R.id.tvLastMessage);
        if(lastMessage != null) {
            tvLastMessage.setText(lastMessage.getBody());
        } else {
            // Cleared explicitly so a recycled row does not keep another conversation's text.
            tvLastMessage.setText("");
        }
        // Listeners are set on every bind so a recycled row opens or deletes the conversation it
        // now shows, held in the final local.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.showConversationActivity(mContext, conversation.getId());
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                AlertDialog deleteConversationDialog = new AlertDialog.Builder(mContext)
                        .setTitle(R.string.delete_conversation)
                        .setMessage(R.string.delete_conversation_message)
                        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ConversationDao conversationDao = mDaoSession.getConversationDao();
                                // The flag is saved before any deletion, so the next initEntries
                                // already hides the conversation whatever the network outcome.
                                conversation.setDeleted(true);
                                conversationDao.update(conversation);
                                // Conversations known to the server are deleted remotely, local-only ones right away
                                if(conversation.getServer_id() != null) {
                                    // Both callbacks reload the list; on failure the row keeps its
                                    // Deleted flag and stays hidden, and only the log records that
                                    // the server delete did not happen.
                                    AndroidFlowApplication.getSpiceManager().execute(
                                            new DeleteConversationRequest(conversation), new RequestListener<Void>() {
                                                @Override
                                                public void onRequestFailure(SpiceException spiceException) {
                                                    Log.v(TAG, "Remote deleting conversation failed, queueing up to delete on next sync");
                                                    initEntries();
                                                }

                                                @Override
                                                public void onRequestSuccess(Void aVoid) {
                                                    initEntries();
                                                }
                                            });
                                } else {
                                    // With no server id there is nothing to delete remotely, so
                                    // the row is removed from the local database in a transaction.
                                    conversationDao.deleteInTx(conversation);
                                    initEntries();
                                }
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create();
                // A touch outside the dialog cancels it, just like the Cancel button.
                deleteConversationDialog.setCanceledOnTouchOutside(true);
                deleteConversationDialog.show();
                // Returning true consumes the long press, so the click listener does not also open
                // the conversation.
                return true;
            }
        });
        return view;
    }
}
