/*
 * Adds to TrainingPlan a method that writes the plan through a new greenDAO session, inserting it
 * or replacing the row with the same key.
 */
package com.prinonor.flow.model.transferObjects;

import com.prinonor.flow.AndroidFlowApplication;
import com.prinonor.flow.model.greenObjects.DaoSession;
import com.prinonor.flow.model.greenObjects.TrainingPlan;
import com.prinonor.flow.model.greenObjects.TrainingPlanDao;

public class TrainingPlanDto extends TrainingPlan
{
	public void insertOrReplace()
	{
		DaoSession daoSession = AndroidFlowApplication.getDaoMaster().newSession();
		TrainingPlanDao tpDao = daoSession.getTrainingPlanDao();
		tpDao.insertOrReplace( this );
	}
}
