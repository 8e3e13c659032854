/*
 * Subclass of Vitalmonitor that can also hold a separate Vitalmonitor reference and can write
 * itself to the local database through a new DAO session.
 */
package com.prinonor.flow.model.transferObjects;

import com.prinonor.flow.AndroidFlowApplication;
import com.prinonor.flow.model.greenObjects.DaoSession;
import com.prinonor.flow.model.greenObjects.Vitalmonitor;
import com.prinonor.flow.model.greenObjects.VitalmonitorDao;

public class VitalmonitorDto extends Vitalmonitor {

    private Vitalmonitor vitalmonitor;

    public Vitalmonitor getVitalmonitor() {
        return vitalmonitor;
    }

    public void setVitalmonitor(Vitalmonitor vitalmonitor) {
        this.vitalmonitor = vitalmonitor;
    }

    /**
     * Opens a new DaoSession on each call, so a call does not share a session with earlier calls.
     */
    public void insertOrReplace(boolean isLocal) {
        DaoSession daoSession = AndroidFlowApplication.getDaoMaster().newSession();
        VitalmonitorDao dao = daoSession.getVitalmonitorDao();

        // Stores this object itself, not the held vitalmonitor field; insertOrReplace overwrites a
        // row that has the same key.
        dao.insertOrReplace(this);
    }
}
