/*
 * Uploads a locally recorded vital set and then marks the local copy as synced. The constructor
 * keeps the local dto and wraps its vitals in a post body. onRequest sends that body for the
 * current athlete. onResponse writes the server id and the sync time back into the same dto and
 * updates its database row.
 */
package com.prinonor.flow.network.requests;

import com.prinonor.flow.model.greenObjects.VitalSetDao;
import com.prinonor.flow.model.transferObjects.VitalSetDto;
import com.prinonor.flow.model.transferObjects.VitalSetPostRequestDto;
import com.prinonor.flow.model.transferObjects.VitalSetPostResponseDto;
import com.prinonor.flow.network.AthletesVitalSetsControllerApi;
import com.prinonor.flow.network.FlowSpiceRequest;

import java.util.Date;

public class PostVitalSetRequest extends FlowSpiceRequest<VitalSetPostResponseDto, AthletesVitalSetsControllerApi> {

    private VitalSetDto mVitalDto;
    private VitalSetPostRequestDto mRequest;

    public PostVitalSetRequest(VitalSetDto dto) {
        super(VitalSetPostResponseDto.class, AthletesVitalSetsControllerApi.class);
        mVitalDto = dto;
        mRequest = new VitalSetPostRequestDto(dto.getVitals());
    }

    @Override
    public VitalSetPostResponseDto onRequest() throws Exception {
        return getService().postVitalSets(getAthleteId(), mRequest);
    }

    @Override
    public VitalSetPostResponseDto onResponse(VitalSetPostResponseDto responseDto) {
        // The server id comes from the vital set nested in the response; it is stored together
        // with synced_at before the row update below.
        mVitalDto.setServer_id(responseDto.vital_set.getServer_id());
        mVitalDto.setSynced_at(new Date());
        VitalSetDao dao = getDaoSession().getVitalSetDao();
        dao.update(mVitalDto);
        return responseDto;
    }

    @Override
    public void onResponseFailure(int code) {

    }
}
