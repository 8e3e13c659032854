/*
 * Fetches the athlete's recipients and replaces the whole local recipient table with them; the
 * response entities are stored as they arrive, without conversion.
 */
package com.prinonor.flow.network.requests;

import com.prinonor.flow.model.greenObjects.Recipient;
import com.prinonor.flow.model.greenObjects.RecipientDao;
import com.prinonor.flow.network.AthletesUsersControllerApi;
import com.prinonor.flow.network.FlowSpiceRequest;

public class GetRecipientsRequest extends FlowSpiceRequest<Recipient[], AthletesUsersControllerApi> {

    public GetRecipientsRequest() {
        super(Recipient[].class, AthletesUsersControllerApi.class);
    }

    @Override
    public Recipient[] onRequest() throws Exception {
        return getService().getRecipients(getAthleteId(), getModifiedSince());
    }

    @Override
    public Recipient[] onResponse(Recipient[] response) {

        RecipientDao recipientDao = getDaoSession().getRecipientDao();
        // Clearing before inserting makes the table mirror the response: a recipient missing from
        // it is dropped, and an empty response leaves the table empty.
        recipientDao.deleteAll();

        // All recipients are written in a single transaction.
        recipientDao.insertOrReplaceInTx(response);

        return response;
    }

    @Override
    public void onResponseFailure(int httpStatusCode) {
    }


}
