/*
 * Loads a training plan session by local id and answers the listener with either that local row or
 * the session DTO the server returns for it. A session without a server id is returned at once
 * with no network call; otherwise a request is sent with its server id and last sync time. Offline
 * failures and replies without a server id also fall back to the local row, so only a missing row,
 * a null exception or another failure end in onFail. Each branch makes exactly one listener call.
 */
package com.prinonor.flow.services.databank.operations;

import com.bugfender.sdk.Bugfender;
import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.prinonor.flow.AndroidFlowApplication;
import com.prinonor.flow.model.greenObjects.DaoSession;
import com.prinonor.flow.model.greenObjects.TrainingsPlanSession;
import com.prinonor.flow.model.greenObjects.TrainingsPlanSessionDao;
import com.prinonor.flow.model.transferObjects.TPSessionDto;
import com.prinonor.flow.network.requests.GetFinishedTrainingPlanSessionRequest;
import com.prinonor.flow.services.databank.IDataBankOperation;
import com.prinonor.flow.services.databank.IDataBankOperationListener;

public class TrainingPlanSessionRequestOperation implements IDataBankOperation {

    public static final String TAG = TrainingPlanSessionRequestOperation.class.getSimpleName();

    /**
     * Local primary key passed to TrainingsPlanSessionDao.load.
     */
    private long sessionId;

    public TrainingPlanSessionRequestOperation(long sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public void run(IDataBankOperationListener operationListener) {
        final TrainingsPlanSession localTpSession = getLocalTPSessionWithId(sessionId);

        // Three cases: a missing local row fails, a row never sent to the server is returned as it
        // is, and a synced row is refreshed from the server.
        if (localTpSession == null) {
            operationListener.onFail();
        } else if (localTpSession.getServer_id() == null) {
            operationListener.onSuccess(localTpSession);
        } else {
            GetFinishedTrainingPlanSessionRequest request = new GetFinishedTrainingPlanSessionRequest(localTpSession.getServer_id(), localTpSession.getSynced_at());

            AndroidFlowApplication.getSpiceManager().execute(request, new RequestListener<TPSessionDto>() {
                @Override
                public void onRequestFailure(SpiceException e) {
                    // Starts true so that only a NoNetworkException switches to the local row. A
                    // null exception is logged and force-sent, then fails like any other.
                    boolean callFail = true;

                    if (e == null) {
                        Bugfender.e(TAG, "SpiceException is null for GetFinishedTrainingPlanSessionRequest(TPSession ServerId = " + localTpSession.getServer_id() + ") in TrainingPlanSessionRequestOperation");
                        Bugfender.forceSendOnce();
                    } else {
                        if (e instanceof NoNetworkException) {
                            callFail = false;
                            operationListener.onSuccess(localTpSession);
                        }
                    }

                    if (callFail) {
                        operationListener.onFail();
                    }
                }

                @Override
                public void onRequestSuccess(TPSessionDto sessionDto) {
                    if (sessionDto.getServer_id() == null) {
                        operationListener.onSuccess(localTpSession);
                    } else {
                        // The DTO goes to the listener as it is and nothing here stores it
                        // locally, so onSuccess gets either a TrainingsPlanSession or a
                        // TPSessionDto.
                        operationListener.onSuccess(sessionDto);
                    }
                }
            });
        }
    }

    /**
     * Opens a new DaoSession per call; load returns null when no row has this id.
     */
    private TrainingsPlanSession getLocalTPSessionWithId(long sessionId) {
        DaoSession session = AndroidFlowApplication.getDaoMaster().newSession();
        TrainingsPlanSessionDao tpSessionDao = session.getTrainingsPlanSessionDao();
        return tpSessionDao.load(sessionId);
    }
}
