/*
 * Pairs a Conversation entity with its recipients and messages and writes or removes all three
 * kinds of row together. insertOrReplace matches a stored conversation by server id, skips the
 * save when the updated_at dates are equal, and otherwise stores the conversation, the messages
 * newer than the last stored message and, for conversations not yet stored, the recipients and
 * their link rows. delete removes the conversation, the messages and recipients held on this
 * object, and the stored link rows. Each method opens its own DaoSession.
 */
package com.prinonor.flow.model.transferObjects;

import com.prinonor.flow.AndroidFlowApplication;
import com.prinonor.flow.model.greenObjects.Conversation;
import com.prinonor.flow.model.greenObjects.ConversationDao;
import com.prinonor.flow.model.greenObjects.DaoSession;
import com.prinonor.flow.model.greenObjects.Message;
import com.prinonor.flow.model.greenObjects.MessageDao;
import com.prinonor.flow.model.greenObjects.Recipient;
import com.prinonor.flow.model.greenObjects.Recipient2Conversation;
import com.prinonor.flow.model.greenObjects.Recipient2ConversationDao;
import com.prinonor.flow.model.greenObjects.RecipientDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class ConversationDto extends Conversation {

    public final static String TAG = ConversationDto.class.getSimpleName();
    /**
     * Both lists are supplied at construction; insertOrReplace writes them and delete removes
     * them.
     */
    private List<Message> messages;
    private List<Recipient> recipients;

    /**
     * Constructs a ConversationDto from a normal green object and a set of associated stakeholder and
     * message entities.
     */
    public ConversationDto(Conversation conv, List<Recipient> recipients, List<Message> messages) {
        // The ids and dates are copied from conv, so insertOrReplace matches a stored row by its
        // server id; unread and deleted keep their defaults.
        setId(conv.getId());
        setServer_id(conv.getServer_id());
        setAthlete_id(conv.getAthlete_id());
        setSubject(conv.getSubject());
        setCreated_at(conv.getCreated_at());
        setUpdated_at(conv.getUpdated_at());
        setLast_message_at(conv.getLast_message_at());
        this.recipients = recipients;
        this.messages = messages;
    }

    @Override
    public void delete() {
        DaoSession daoSession = AndroidFlowApplication.getDaoMaster().newSession();
        Recipient2ConversationDao thisdao = daoSession.getRecipient2ConversationDao();
        ConversationDao conversationDoa = daoSession.getConversationDao();
        MessageDao messageDao = daoSession.getMessageDao();
        RecipientDao recipientDoa = daoSession.getRecipientDao();

        // The conversation row is deleted by this object's id as its key.
        conversationDoa.delete(this);

        // FIXME what happens with messages and stakeholders which are related to different conversations?
        messageDao.deleteInTx(messages);
        recipientDoa.deleteInTx(recipients);

        // The stored link rows are loaded, since deleting by entity needs their keys.
        List<Recipient2Conversation> c2cs = thisdao.queryBuilder()
                .where(Recipient2ConversationDao.Properties.Conversation_id.eq(getId())).list();

        thisdao.deleteInTx(c2cs);
    }


    public void insertOrReplace() {
        DaoSession daoSession = AndroidFlowApplication.getDaoMaster().newSession();
        Recipient2ConversationDao recC2C = daoSession.getRecipient2ConversationDao();
        ConversationDao recConvDao = daoSession.getConversationDao();
        MessageDao messageDao = daoSession.getMessageDao();
        RecipientDao stakeholderDao = daoSession.getRecipientDao();

        Conversation oldConversation = null;
        // Without a server id there is nothing to match, and the conversation is treated as new.
        if (this.getServer_id() != null) {
            QueryBuilder oldConv = recConvDao.queryBuilder().where(ConversationDao.Properties.Server_id.eq(getServer_id()));
            // limit(1).unique() yields the one matching row, or null when none is stored.
            oldConversation = (Conversation) oldConv.limit(1).unique();
        }
        if (oldConversation != null) {
            // Any difference in the timestamp forces a rewrite; equal dates return before messages
            // or recipients are touched.
            if (this.getUpdated_at().equals(oldConversation.getUpdated_at())) {
                return; // skip if already up to date
            } else {
                // update old conversation
                this.setId(oldConversation.getId());
            }
        }

        // The key of the conversation row must be set after this call, since messages and link
        // rows below take it from getId().
        recConvDao.insertOrReplace(this);

        if (messages != null) {
            if (oldConversation == null) {
                // For a conversation new to the device, any messages already stored under this id
                // are cleared first, so the full list replaces them instead of mixing with them.
                QueryBuilder oldMessages = messageDao.queryBuilder().where(MessageDao.Properties.Conversation_id.eq(getId()));
                oldMessages.buildDelete().executeDeleteWithoutDetachingEntities();
            }

            for (Message m : messages) {
                // For a stored conversation, only messages created strictly after its stored
                // last_message_at are written: with 10:00 stored, a 10:05 message is saved while
                // 09:50 and 10:00 are skipped.
                if (oldConversation == null ||
                        m.getCreated_at().after(oldConversation.getLast_message_at())
                        ) {
                    // Each message is tied to the conversation's local id, not its server id.
                    m.setConversation_id(this.getId());
                    messageDao.insertOrReplace(m);
                }
            }
        }

        // Recipients and link rows are written only for a conversation that was not stored before;
        // an updated conversation keeps its earlier links.
        if (oldConversation == null) {
            stakeholderDao.insertOrReplaceInTx(recipients);

            // update stakeholder 2 conversation relationship entries
            QueryBuilder oldRecC2C = recC2C.queryBuilder().where(Recipient2ConversationDao.Properties.Conversation_id.eq(getId()));
            // Old link rows are cleared before new ones are made, so saving twice does not
            // duplicate them.
            oldRecC2C.buildDelete().executeDeleteWithoutDetachingEntities();


            for (Recipient recipient : recipients) {
                Recipient2Conversation recC2CInstance = new Recipient2Conversation();
                recC2CInstance.setConversation_id(getId());
                // The recipient's local id is used, which insertOrReplaceInTx above must have set.
                recC2CInstance.setRecipient_id(recipient.getId());
                recC2C.insertOrReplace(recC2CInstance);
            }
        }


    }


    public List<Message> getMessages() { return messages; }

    public List<Recipient> getRecipients() {
        return recipients;
    }
}
