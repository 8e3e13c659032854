/*
 * Retrofit endpoints for an athlete's training plans: listing plans by state, creating a plan from
 * a template, creating an endurance session, and three PUTs on a plan identified by tp_id. The
 * three PUTs take the same TrainingPlanSessionRequestDto body and differ only in the final path
 * segment. Each PUT returns the raw Response, so callers judge success from its status.
 */
package com.prinonor.flow.network;

import com.prinonor.flow.model.transferObjects.EnduranceSessionPostRequestDto;
import com.prinonor.flow.model.transferObjects.TPSessionDto;
import com.prinonor.flow.model.transferObjects.TrainingPlanDto;
import com.prinonor.flow.model.transferObjects.TrainingPlanSessionRequestDto;

import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

public interface AthletesTrainingPlanApi {

    /**
     * The reply is parsed as a single TPSessionDto.
     */
    @POST("/athletes/{athlete_id}/training_plans/create_endurance_session")
    TPSessionDto createEnduranceSession(@Path("athlete_id") long currentUserId,   @Body EnduranceSessionPostRequestDto session);


    /**
     * Get training plans
     *
     * @return the training plans in the given state
     */
    @GET("/athletes/{athlete_id}/training_plans")
    TrainingPlanDto[] getTrainingPlans(@Path("athlete_id") long currentUserId, @Query("state") String state, @Header("If-Modified-Since") String ifModifiedSince);


    /**
     * The template id goes in the query string; the String argument is sent as the POST body.
     */
    @POST("/athletes/{athlete_id}/training_plans")
    TrainingPlanDto postTrainingPlan(@Path("athlete_id") long currentUserId, @Query("training_plan_template_id") long template_id, @Body String empty);

    /**
     * Targets quick_finish_session; the body describes the session being finished.
     */
    @PUT("/athletes/{athlete_id}/training_plans/{tp_id}/quick_finish_session")
    Response putQuickFinishSession(@Path("athlete_id") long currentUserId, @Path("tp_id") long tpId, @Body TrainingPlanSessionRequestDto trainingPlanSession);

    @PUT("/athletes/{athlete_id}/training_plans/{tp_id}/expert_finish_session")
    Response putExpertFinishSession(@Path("athlete_id") long currentUserId, @Path("tp_id") long tpId, @Body TrainingPlanSessionRequestDto trainingPlanSession);

    /**
     * Same body type as the two finish calls, sent to update_session instead.
     */
    @PUT("/athletes/{athlete_id}/training_plans/{tp_id}/update_session")
    Response putUpdateSession(@Path("athlete_id") long currentUserId, @Path("tp_id") long tpId, @Body TrainingPlanSessionRequestDto trainingPlanSession);

}
