/*
 * Fetches the athlete's training plans of type "canceled" that changed since the last sync, then
 * removes their stored sessions locally. onResponse queries the sessions of each returned plan by
 * its id, collects them, and deletes them all in one transaction. The plans themselves are
 * returned unchanged and are not stored.
 */
package com.prinonor.flow.network.requests;

import com.prinonor.flow.model.greenObjects.TrainingPlan;
import com.prinonor.flow.model.greenObjects.TrainingsPlanSession;
import com.prinonor.flow.model.greenObjects.TrainingsPlanSessionDao;
import com.prinonor.flow.model.transferObjects.TrainingPlanDto;
import com.prinonor.flow.network.AthletesTrainingPlanApi;
import com.prinonor.flow.network.FlowSpiceRequest;

import java.util.List;
import java.util.Vector;

public class GetCanceledTrainingPlansRequest extends
  FlowSpiceRequest<TrainingPlanDto[], AthletesTrainingPlanApi> {

  String mType;

  public GetCanceledTrainingPlansRequest() {

    super(TrainingPlanDto[].class, AthletesTrainingPlanApi.class);
    mType = "canceled";
  }

  @Override
  public TrainingPlanDto[] onRequest() throws Exception {

    return getService().getTrainingPlans(getAthleteId(), mType, getModifiedSince());
  }

  @Override
  public TrainingPlanDto[] onResponse(TrainingPlanDto[] plans) {

    TrainingsPlanSessionDao tpSessionDao = getDaoSession().getTrainingsPlanSessionDao();

    List<TrainingsPlanSession> toDelete = new Vector<>();

    // An empty response collects nothing, so deleteInTx gets an empty list and removes no rows.
    for (TrainingPlan plan : plans) {

      List<TrainingsPlanSession> canceledSessions = tpSessionDao.queryBuilder()
        .where(TrainingsPlanSessionDao.Properties.Training_plan_id.eq(plan.getId())).list();

      toDelete.addAll(canceledSessions);
    }

    tpSessionDao.deleteInTx(toDelete);

    return plans;
  }

  @Override
  public void onResponseFailure(int statusCode) {

  }

  @Override
  protected Object[] getRequestIdentifier() {

    return new Object[]{mType};
  }
}
