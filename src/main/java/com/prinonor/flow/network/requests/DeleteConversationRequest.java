/*
 * Deletes a conversation on the server and, once that call returns, removes it locally together
 * with its recipient links and messages. onRequest addresses the server copy by athlete id and the
 * conversation's server id. onResponse finds the local rows by the conversation's local id.
 */
package com.prinonor.flow.network.requests;

import com.prinonor.flow.model.greenObjects.Conversation;
import com.prinonor.flow.model.greenObjects.ConversationDao;
import com.prinonor.flow.model.greenObjects.Message;
import com.prinonor.flow.model.greenObjects.MessageDao;
import com.prinonor.flow.model.greenObjects.Recipient2Conversation;
import com.prinonor.flow.model.greenObjects.Recipient2ConversationDao;
import com.prinonor.flow.network.AthletesConversationControllerApi;
import com.prinonor.flow.network.FlowSpiceRequest;

import java.util.List;

public class DeleteConversationRequest extends FlowSpiceRequest<Void, AthletesConversationControllerApi> {

  private Conversation mConversation;

  public DeleteConversationRequest(Conversation conversation) {

    super(Void.class, AthletesConversationControllerApi.class);
    mConversation = conversation;
  }

  @Override
  public Void onRequest() throws Exception {

    return getService().deleteConversation(getAthleteId(), mConversation.getServer_id());
  }

  @Override
  public Void onResponse(Void response) {

    ConversationDao conversationDao = getDaoSession().getConversationDao();

    Recipient2ConversationDao rc2Dao = getDaoSession().getRecipient2ConversationDao();

    MessageDao messageDao = getDaoSession().getMessageDao();

    // Dependent rows go first, links and then messages, so no stored row is left pointing at a
    // deleted conversation. Each deleteInTx is its own transaction, so a failure partway keeps the
    // deletions already made.
    List<Recipient2Conversation> rc2List = rc2Dao.queryBuilder()
      .where(Recipient2ConversationDao.Properties.Conversation_id.eq(mConversation.getId())).list();

    rc2Dao.deleteInTx(rc2List);

    List<Message> messageList = messageDao.queryBuilder()
      .where(MessageDao.Properties.Conversation_id.eq(mConversation.getId())).list();

    messageDao.deleteInTx(messageList);

    conversationDao.delete(mConversation);
    return response;
  }

  /**
   * The status code is ignored and no local row is touched here.
   */
  @Override
  public void onResponseFailure(int statusCode) {

  }
}
