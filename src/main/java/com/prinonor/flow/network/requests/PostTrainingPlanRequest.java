/*
 * Assigns a training plan template to the current athlete on the backend and keeps the returned
 * plan locally. The constructor captures only the template id, onRequest posts it with an empty
 * JSON object as body, and onResponse inserts or replaces the returned plan in the local store
 * before handing it on.
 */
package com.prinonor.flow.network.requests;

import com.prinonor.flow.model.greenObjects.TrainingPlanTemplate;
import com.prinonor.flow.model.transferObjects.TrainingPlanDto;
import com.prinonor.flow.network.AthletesTrainingPlanApi;
import com.prinonor.flow.network.FlowSpiceRequest;

/**
 * Request to Flow backend for assigning a TrainingPlan to the logged-in Athlete.
 */
public class PostTrainingPlanRequest extends FlowSpiceRequest<TrainingPlanDto, AthletesTrainingPlanApi> {


    private Long mId;

    public PostTrainingPlanRequest(TrainingPlanTemplate trainingPlanTemplate) {
        super(TrainingPlanDto.class, AthletesTrainingPlanApi.class);
        mId = trainingPlanTemplate.getId();
    }

    @Override
    public TrainingPlanDto onRequest() throws Exception {
        // The request carries only the athlete and template ids, so the body is just an empty JSON
        // object.
        String emptyStringObject = "{}";
        return getService().postTrainingPlan(getAthleteId(), mId, emptyStringObject);
    }

    @Override
    public TrainingPlanDto onResponse(TrainingPlanDto trainingPlanDto) {
        trainingPlanDto.insertOrReplace();
        return trainingPlanDto;
    }

    @Override
    public void onResponseFailure(int httpStatusCode) {
    }
}
