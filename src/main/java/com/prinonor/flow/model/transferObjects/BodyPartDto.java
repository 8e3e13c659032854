/*
 * Gives the BodyPart entity a save method: it opens a new DAO session and inserts this row or
 * replaces a stored row with the same key.
 */
package com.prinonor.flow.model.transferObjects;

import com.prinonor.flow.AndroidFlowApplication;
import com.prinonor.flow.model.greenObjects.BodyPart;
import com.prinonor.flow.model.greenObjects.BodyPartDao;
import com.prinonor.flow.model.greenObjects.DaoSession;

public class BodyPartDto extends BodyPart {

    public void insertOrReplace(boolean isLocal) {
        DaoSession daoSession = AndroidFlowApplication.getDaoMaster().newSession();
        BodyPartDao bodyPartDao = daoSession.getBodyPartDao();
        bodyPartDao.insertOrReplace(this);
    }
}
