/*
 * Finds a recording holder locally by id and type, resolves the training plan session it belongs
 * to, and refreshes that session from the server when it has a server id. The local holder is also
 * the result when the device is offline or when the reply has no server id. Otherwise the listener
 * gets the session DTO from the reply, a group DTO from it, or the local holder. Only a missing
 * holder, a null exception or a failure other than NoNetworkException end in onFail.
 */
package com.prinonor.flow.services.databank.operations;

import com.bugfender.sdk.Bugfender;
import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.prinonor.flow.AndroidFlowApplication;
import com.prinonor.flow.model.greenObjects.DaoSession;
import com.prinonor.flow.model.greenObjects.RecordingHolder;
import com.prinonor.flow.model.greenObjects.TrainingsPlanSession;
import com.prinonor.flow.model.greenObjects.TrainingsPlanSessionDao;
import com.prinonor.flow.model.transferObjects.TPGroupDto;
import com.prinonor.flow.model.transferObjects.TPSessionDto;
import com.prinonor.flow.network.requests.GetFinishedTrainingPlanSessionRequest;
import com.prinonor.flow.services.databank.IDataBankOperation;
import com.prinonor.flow.services.databank.IDataBankOperationListener;

public class RecordingHolderRequestOperation implements IDataBankOperation {

    public static final String TAG = RecordingHolderRequestOperation.class.getSimpleName();

    /**
     * Local id of the holder; it is also matched against the group ids in the server reply.
     */
    private long mHolderId;
    /**
     * Compared with the exact string "Session"; any other value is handled as a holder that points
     * to its session through getSessionId.
     */
    private String mHolderType;

    public RecordingHolderRequestOperation(long holderId, String holderType) {
        this.mHolderId = holderId;
        this.mHolderType = holderType;
    }

    @Override
    public void run(IDataBankOperationListener operationListener) {
        final RecordingHolder localHolder = RecordingHolder.getHolderDto(mHolderId, mHolderType);

        if (localHolder == null) {
            operationListener.onFail();
        } else {
            TrainingsPlanSession tmpTpSession = null;
            if (mHolderType.equals("Session")) {
                // Relies on getHolderDto returning a TrainingsPlanSession for the "Session" type;
                // any other class would throw ClassCastException here.
                tmpTpSession = (TrainingsPlanSession) localHolder;
            } else {
                // Other holders are resolved to their session through a new DaoSession. load
                // returns null when no row matches, and the local holder is then returned below.
                DaoSession session = AndroidFlowApplication.getDaoMaster().newSession();
                TrainingsPlanSessionDao tpSessionDao = session.getTrainingsPlanSessionDao();
                tmpTpSession = tpSessionDao.load(localHolder.getSessionId());
            }

            // Final copy so that the anonymous request listener can capture it.
            final TrainingsPlanSession localTpSession = tmpTpSession;

            // A session missing locally or never sent to the server has nothing to refresh, so the
            // local holder is the result.
            if (localTpSession == null || localTpSession.getServer_id() == null) {
                operationListener.onSuccess(localHolder);
            } else {
                // Unlike the event operation, the stored sync time is always sent as it is.
                GetFinishedTrainingPlanSessionRequest request = new GetFinishedTrainingPlanSessionRequest(localTpSession.getServer_id(), localTpSession.getSynced_at());

                AndroidFlowApplication.getSpiceManager().execute(request, new RequestListener<TPSessionDto>() {
                    @Override
                    public void onRequestFailure(SpiceException e) {
                        // An offline failure hands back the local holder. A null exception is
                        // logged and force-sent, and it ends in onFail like every other exception.
                        boolean callFail = true;

                        if (e == null) {
                            Bugfender.e(TAG, "SpiceException is null for GetFinishedTrainingPlanSessionRequest(TPSession ServerId = " + localTpSession.getServer_id() + ")");
                            Bugfender.forceSendOnce();
                        } else {
                            if (e instanceof NoNetworkException) {
                                callFail = false;
                                operationListener.onSuccess(localHolder);
                            }
                        }

                        if (callFail) {
                            operationListener.onFail();
                        }
                    }

                    @Override
                    public void onRequestSuccess(TPSessionDto sessionDto) {
                        // A reply without a server id is not used, and the local holder is
                        // returned.
                        if (sessionDto.getServer_id() == null) {
                            operationListener.onSuccess(localHolder);
                        } else {
                            // "Session" holders get the session DTO; others get the group asked
                            // for, stored from the reply under its local id. The result type
                            // therefore depends on mHolderType and on whether the server answered.
                            if (mHolderType.equals("Session")) {
                                operationListener.onSuccess(sessionDto);
                            } else {
                                // Starts at the local holder so that it is the result when no
                                // group matches. The loop does not break, so the last match wins,
                                // and a group with a null id never matches because
                                // Long.equals(null) is false. Example: mHolderId 7 with group ids
                                // 3 and 7 yields the group with id 7, while ids 3 and 5 yield the
                                // local holder.
                                RecordingHolder group = localHolder;
                                for (TPGroupDto groupDto : sessionDto.getGroups()) {
                                    if (Long.valueOf(mHolderId).equals(groupDto.getId())) {
                                        group = groupDto;
                                    }
                                }
                                operationListener.onSuccess(group);
                            }
                        }
                    }
                });
            }
        }
    }
}
