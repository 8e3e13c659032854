/*
 * Fetches the athlete's vital sets and rebuilds local storage from them: the VitalSet2Value rows
 * and the vital-set rows are both cleared, then each returned set stores itself.
 */
package com.prinonor.flow.network.requests;

import com.prinonor.flow.model.greenObjects.VitalSet2ValueDao;
import com.prinonor.flow.model.greenObjects.VitalSetDao;
import com.prinonor.flow.model.transferObjects.VitalSetDto;
import com.prinonor.flow.network.AthletesVitalSetsControllerApi;
import com.prinonor.flow.network.FlowSpiceRequest;

public class GetVitalSetsRequest extends FlowSpiceRequest<VitalSetDto[], AthletesVitalSetsControllerApi> {

    public GetVitalSetsRequest() {
        super(VitalSetDto[].class, AthletesVitalSetsControllerApi.class);
    }

    @Override
    public VitalSetDto[] onRequest() throws Exception {
        return getService().getVitalSets(getAthleteId(), getModifiedSince());
    }

    @Override
    public VitalSetDto[] onResponse(VitalSetDto[] response) {

        VitalSet2ValueDao vs2vDao = getDaoSession().getVitalSet2ValueDao();
        // The VitalSet2Value rows are cleared first and the sets after, so no rows from sets that
        // are absent in the response linger in either table.
        vs2vDao.deleteAll();

        VitalSetDao vitalSetDao = getDaoSession().getVitalSetDao();
        vitalSetDao.deleteAll();

        // Each DTO is stored by its own insertOrReplace(false) call, one at a time rather than in
        // one transaction.
        for (VitalSetDto vitalSetDto : response) {
            vitalSetDto.insertOrReplace(false);
        }

        return response;
    }

    @Override
    public void onResponseFailure(int httpStatusCode) {
    }


}
