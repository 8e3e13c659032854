/*
 * Fetches the athlete's training plans of type "open" and replaces the local training-plan table
 * with the response, which is then passed on.
 */
package com.prinonor.flow.network.requests;

import com.prinonor.flow.model.greenObjects.TrainingPlanDao;
import com.prinonor.flow.model.transferObjects.TrainingPlanDto;
import com.prinonor.flow.network.AthletesTrainingPlanApi;
import com.prinonor.flow.network.FlowSpiceRequest;

public class GetTrainingPlansRequest extends FlowSpiceRequest<TrainingPlanDto[], AthletesTrainingPlanApi> {

    String mType;

    public GetTrainingPlansRequest() {
        super(TrainingPlanDto[].class, AthletesTrainingPlanApi.class);
        // The type is fixed here and never changed, so every instance sends "open".
        mType = "open";
    }

    @Override
    public TrainingPlanDto[] onRequest() throws Exception {
        return getService().getTrainingPlans(getAthleteId(), mType, getModifiedSince());

    }

    @Override
    public TrainingPlanDto[] onResponse(TrainingPlanDto[] response) {

        TrainingPlanDao tpDao = getDaoSession().getTrainingPlanDao();
        // Deleting first means plans absent from the response do not remain; an empty response
        // empties the table.
        tpDao.deleteAll();

        // The whole array is written in one transaction.
        tpDao.insertOrReplaceInTx(response);

        return response;
    }

    @Override
    public void onResponseFailure(int httpStatusCode) {
    }

    @Override
    protected Object[] getRequestIdentifier() {
        // The key holds only the fixed type, so all instances of this request share one
        // identifier.
        return new Object[]{mType};
    }
}
