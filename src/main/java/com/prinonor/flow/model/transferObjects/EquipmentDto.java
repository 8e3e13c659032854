/*
 * Gives the Equipment entity a save method that opens a new DAO session and inserts this row or
 * replaces a stored row with the same key.
 */
package com.prinonor.flow.model.transferObjects;

import com.prinonor.flow.AndroidFlowApplication;
import com.prinonor.flow.model.greenObjects.DaoSession;
import com.prinonor.flow.model.greenObjects.Equipment;
import com.prinonor.flow.model.greenObjects.EquipmentDao;

public class EquipmentDto extends Equipment {


    public void insertOrReplace(boolean isLocal) {
        DaoSession daoSession = AndroidFlowApplication.getDaoMaster().newSession();
        EquipmentDao equipmentDao = daoSession.getEquipmentDao();
        equipmentDao.insertOrReplace(this);
    }


}
