/*
 * Fetches the athlete's vital parameters and replaces the local vital-parameter table with the
 * response before returning it.
 */
package com.prinonor.flow.network.requests;

import com.prinonor.flow.model.greenObjects.VitalParameterDao;
import com.prinonor.flow.model.transferObjects.VitalParameterDto;
import com.prinonor.flow.network.AthletesVitalParametersControllerApi;
import com.prinonor.flow.network.FlowSpiceRequest;

public class GetVitalParametersRequest extends FlowSpiceRequest<VitalParameterDto[], AthletesVitalParametersControllerApi> {

    public GetVitalParametersRequest() {
        super(VitalParameterDto[].class, AthletesVitalParametersControllerApi.class);
    }

    @Override
    public VitalParameterDto[] onRequest() throws Exception {
        return getService().getVitalParameters(getAthleteId(), getModifiedSince());
    }

    @Override
    public VitalParameterDto[] onResponse(VitalParameterDto[] response) {

        VitalParameterDao vitalParameterDao = getDaoSession().getVitalParameterDao();
        // Clearing first makes the table match the response exactly; a parameter no longer sent is
        // removed, and an empty response leaves no rows.
        vitalParameterDao.deleteAll();

        // All rows are inserted in one transaction.
        vitalParameterDao.insertOrReplaceInTx(response);

        return response;
    }

    @Override
    public void onResponseFailure(int httpStatusCode) {
    }


}
