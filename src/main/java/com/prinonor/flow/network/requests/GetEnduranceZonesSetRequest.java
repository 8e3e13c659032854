package com.prinonor.flow.network.requests;

import com.prinonor.flow.model.greenObjects.EnduranceZonesSetDao;
import com.prinonor.flow.model.transferObjects.EnduranceZonesSetDto;
import com.prinonor.flow.model.transferObjects.EnduranceZonesSetResponseDto;
import com.prinonor.flow.network.AthletesEnduranceZonesApi;
import com.prinonor.flow.network.FlowSpiceRequest;

public class GetEnduranceZonesSetRequest extends
  FlowSpiceRequest<EnduranceZonesSetResponseDto, AthletesEnduranceZonesApi> {

  public GetEnduranceZonesSetRequest() {

    super(EnduranceZonesSetResponseDto.class, AthletesEnduranceZonesApi.class);
  }

  @Override
  public EnduranceZonesSetResponseDto onRequest() throws Exception {

    return getService().getEnduranceZones(getAthleteId(), getModifiedSince());
  }

  @Override
  public EnduranceZonesSetResponseDto onResponse(final EnduranceZonesSetResponseDto response) {

    final EnduranceZonesSetDao dao = getDaoSession().getEnduranceZonesSetDao();
    // All stored zone sets and their exercise links are replaced by the response, and an empty
    // list clears them. One transaction, so a screen reading meanwhile never finds them missing.
    getDaoSession().runInTx(new Runnable() {
      @Override
      public void run() {
        dao.deleteAll();
        getDaoSession().getEnduranceExercise2ZonesSetDao().deleteAll();
        for (EnduranceZonesSetDto zonesDto : response.endurance_zones) {
          zonesDto.insertOrReplace();
        }
      }
    });

    return response;
  }

  @Override
  public void onResponseFailure(int statusCode) {

  }
}
