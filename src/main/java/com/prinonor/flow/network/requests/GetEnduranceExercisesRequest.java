package com.prinonor.flow.network.requests;

import com.prinonor.flow.model.greenObjects.EnduranceExercise;
import com.prinonor.flow.model.greenObjects.EnduranceExerciseDao;
import com.prinonor.flow.network.ExerciseApi;
import com.prinonor.flow.network.FlowSpiceRequest;

public class GetEnduranceExercisesRequest extends
  FlowSpiceRequest<EnduranceExercise[], ExerciseApi> {

  public GetEnduranceExercisesRequest() {

    super(EnduranceExercise[].class, ExerciseApi.class);
  }

  @Override
  public EnduranceExercise[] onRequest() throws Exception {

    return getService().getEnduranceExercises(getModifiedSince());
  }

  @Override
  public EnduranceExercise[] onResponse(
    EnduranceExercise[] response) {

    EnduranceExerciseDao enduranceExerciseDao =
      getDaoSession().getEnduranceExerciseDao();

    // This is a full replace: the table is cleared and then refilled. An empty response leaves it
    // empty. The clear and the inserts do not share a transaction.
    enduranceExerciseDao.deleteAll();

    for (EnduranceExercise enduranceExercise : response) {
      enduranceExerciseDao.insertOrReplace(enduranceExercise);
    }

    return response;
  }

  @Override
  public void onResponseFailure(int statusCode) { }
}
