/*
 * One Retrofit POST that assigns training plan sessions from a template chosen by query parameter.
 */
package com.prinonor.flow.network;

import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

public interface AthletesTrainingPlanSessionsApi {

    /**
     * Void return: the reply body is discarded.
     */
    @POST("/athletes/{athlete_id}/training_plan_sessions/assign_from_training_plan_template")
    Void assignFromTrainingPlanTemplate(@Path("athlete_id") long currentUserId,
                                        @Query("training_plan_template_id") long templateId,
                                        @Body String dto);
}
