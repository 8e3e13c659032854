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
    final EnduranceExercise[] response) {

    final EnduranceExerciseDao enduranceExerciseDao =
      getDaoSession().getEnduranceExerciseDao();

    // This is a full replace: the table is cleared and then refilled. An empty response leaves it
    // empty. One transaction, so a screen reading meanwhile never finds the table empty.
    getDaoSession().runInTx(new Runnable() {
      @Override
      public void run() {
        enduranceExerciseDao.deleteAll();

        for (EnduranceExercise enduranceExercise : response) {
          enduranceExerciseDao.insertOrReplace(enduranceExercise);
        }
      }
    });

    return response;
  }

  @Override
  public void onResponseFailure(int statusCode) { }
}
