/*
 * Builds a RecordDto from a Record by passing that record's thirteen getter values to the
 * superclass constructor.
 */
package com.prinonor.flow.model.transferObjects;

import com.prinonor.flow.model.greenObjects.Record;

public class RecordDto extends Record {

    public RecordDto(Record rec) {
        super(rec.getId(), rec.getServer_id(), rec.getRecording_id(), rec.getRecording_server_id(),
                rec.getT(), rec.getHr(), rec.getLatitude(), rec.getLongitude(), rec.getAccu(), rec.getAltitude(),
                rec.getV(), rec.getPace(), rec.getT_end());
    }
}
