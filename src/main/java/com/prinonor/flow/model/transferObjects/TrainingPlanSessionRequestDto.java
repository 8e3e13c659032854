/*
 * Wraps one TPSessionDto in the training_plan_session field of a request.
 */
package com.prinonor.flow.model.transferObjects;

public class TrainingPlanSessionRequestDto
{
	public TPSessionDto training_plan_session;

	public TrainingPlanSessionRequestDto( TPSessionDto tps )
	{
		training_plan_session = tps;
	}
}
