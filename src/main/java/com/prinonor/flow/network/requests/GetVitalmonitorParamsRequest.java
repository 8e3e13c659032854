/*
 * Fetches the athlete's vitalmonitor settings and replaces the local vitalmonitor table with the
 * response before returning it.
 */
package com.prinonor.flow.network.requests;

import com.prinonor.flow.model.greenObjects.VitalmonitorDao;
import com.prinonor.flow.model.transferObjects.VitalmonitorDto;
import com.prinonor.flow.network.AthletesControllerApi;
import com.prinonor.flow.network.FlowSpiceRequest;

public class GetVitalmonitorParamsRequest extends FlowSpiceRequest<VitalmonitorDto[], AthletesControllerApi> {

    public GetVitalmonitorParamsRequest() {
        super(VitalmonitorDto[].class, AthletesControllerApi.class);
    }

    @Override
    public VitalmonitorDto[] onRequest() throws Exception {
        return getService().getVitalmonitorParams(getAthleteId(), getModifiedSince());
    }

    @Override
    public VitalmonitorDto[] onResponse(VitalmonitorDto[] response) {

        VitalmonitorDao vitalmonitorDao = getDaoSession().getVitalmonitorDao();
        // Clearing first leaves only what the server sent; an empty response empties the table.
        vitalmonitorDao.deleteAll();

        // The whole array is written in one transaction.
        vitalmonitorDao.insertOrReplaceInTx(response);

        return response;
    }

    @Override
    public void onResponseFailure(int httpStatusCode) {
    }


}
