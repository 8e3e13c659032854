/*
 * Extends the stored vital parameter with a separately held VitalParameter reference and a save
 * method. insertOrReplace writes this object itself, not the held reference, through a new
 * greenDAO session, replacing any row with the same key.
 */
package com.prinonor.flow.model.transferObjects;

import com.prinonor.flow.AndroidFlowApplication;
import com.prinonor.flow.model.greenObjects.DaoSession;
import com.prinonor.flow.model.greenObjects.VitalParameter;
import com.prinonor.flow.model.greenObjects.VitalParameterDao;

public class VitalParameterDto extends VitalParameter
{
	private VitalParameter vitalParameter;
	
	public VitalParameter getVitalParameter()
	{
		return vitalParameter;
	}
	
	public void setVitalParameter( VitalParameter vitalParameter )
	{
		this.vitalParameter = vitalParameter;
	}
	
	public void insertOrReplace( boolean isLocal )
	{
		DaoSession daoSession = AndroidFlowApplication.getDaoMaster().newSession();
		VitalParameterDao vitalParameterDao = daoSession.getVitalParameterDao();
		
		vitalParameterDao.insertOrReplace( this );
	}
}
