/*
 * Fetches conversations changed since the last sync and stores each one through its own
 * insertOrReplace. All the inserts run inside one greenDAO transaction, so an exception from any
 * insert rolls back the whole batch.
 */
package com.prinonor.flow.network.requests;

import com.prinonor.flow.model.transferObjects.ConversationDto;
import com.prinonor.flow.network.AthletesConversationControllerApi;
import com.prinonor.flow.network.FlowSpiceRequest;

public class GetConversationsRequest extends FlowSpiceRequest<ConversationDto[], AthletesConversationControllerApi> {

  public GetConversationsRequest() {

    super(ConversationDto[].class, AthletesConversationControllerApi.class);
  }

  @Override
  public ConversationDto[] onRequest() throws Exception {

    return getService().getConversations(getAthleteId(), getModifiedSince());
  }

  @Override
  public ConversationDto[] onResponse(final ConversationDto[] response) {

    getDaoSession().runInTx(
      new Runnable() {
        public void run() {

          for (ConversationDto conv : response) {
            conv.insertOrReplace();
          }
        }
      }
    );

    return response;
  }

  @Override
  public void onResponseFailure(int statusCode) {}
}
