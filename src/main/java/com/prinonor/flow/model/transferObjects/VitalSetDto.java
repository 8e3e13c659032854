/*
 * Bridges a vital set between its name-to-value map form and the VitalSet2Value rows that store
 * each value. setVitals turns a map into row objects, getVitals reads the rows for this set's id
 * back into a map, and insertOrReplace saves the set and then rewrites its rows. Numeric values
 * come back as Double in the map, and whole numbers are written as integer text in the rows.
 */
package com.prinonor.flow.model.transferObjects;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.internal.LinkedTreeMap;
import com.prinonor.flow.AndroidFlowApplication;
import com.prinonor.flow.model.greenObjects.DaoSession;
import com.prinonor.flow.model.greenObjects.VitalSet;
import com.prinonor.flow.model.greenObjects.VitalSet2Value;
import com.prinonor.flow.model.greenObjects.VitalSet2ValueDao;
import com.prinonor.flow.model.greenObjects.VitalSetDao;
import com.prinonor.flow.utils.ExtendedStringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class VitalSetDto extends VitalSet
{
	/**
	 * Row objects built from the last map passed to setVitals.
	 */
	private List<VitalSet2Value> vitalValues;

	public VitalSetDto()
	{
		super();
	}

	public VitalSetDto( VitalSet vitalSet )
	{
		super( vitalSet.getId(), vitalSet.getServer_id(), vitalSet.getCreated_at(),
				vitalSet.getSynced_at(), vitalSet.getUpdated_at() );
	}
	
	public List<VitalSet2Value> getVitalValues()
	{
		// Rebuilds the rows from the superclass map on every call, so a list passed to
		// setVitalValues is replaced on the next read.
		setVitals( super.getVitals() );
		return vitalValues;
	}
	
	public void setVitalValues( List<VitalSet2Value> vitalValues )
	{
		this.vitalValues = vitalValues;
	}
	
	@Override
	public void setVitals( LinkedTreeMap vitals )
	{
		super.setVitals( vitals );
		
		// Objekte von VitalSet zu VitalSetValues parsen
		JsonObject vitalsJson = new Gson().fromJson( new Gson().toJson( vitals ), JsonObject.class );
		
		vitalValues = new ArrayList<>();
		
		// Each entry becomes one row object keyed by the map key, with a null row id.
		for( Map.Entry<String, JsonElement> entry: vitalsJson.entrySet() )
		{
			String stringValue;
			try
			{
				stringValue = entry.getValue().getAsString();
			}
			catch( Exception ex )
			{
				// A value with no string form is skipped; parsing goes on with the next entry.
				continue;
			}
			
			// Whole numbers lose their decimal part, e.g. 72.0 is stored as "72" while 72.5 stays
			// "72.5".
			if( ExtendedStringUtils.isNumeric( stringValue )
					&& entry.getValue().getAsDouble() == entry.getValue().getAsInt() )
			{
				stringValue = Integer.valueOf( entry.getValue().getAsInt() ).toString();
			}
			
			// An unsaved set has no id yet, so its rows get 0 until insertOrReplace sets the real
			// id.
			if( getId() == null )
			{
				vitalValues.add( new VitalSet2Value( null, 0L, entry.getKey(), stringValue.trim() ) );
			}
			else
			{
				vitalValues.add( new VitalSet2Value( null, getId(), entry.getKey(), stringValue.trim() ) );
			}
		}
		
	}
	
	@Override
	public LinkedTreeMap getVitals()
	{
		LinkedTreeMap vitals = new LinkedTreeMap();
		
		// An unsaved set has no rows to read and returns an empty map.
		if( getId() == null )
		{
			return vitals;
		}
		
		DaoSession daoSession = AndroidFlowApplication.getDaoMaster().newSession();
		VitalSet2ValueDao vs2v = daoSession.getVitalSet2ValueDao();
		VitalSetDao vsDao = daoSession.getVitalSetDao();
		
		List<VitalSet2Value> vitalSetDaoList = vs2v.queryBuilder().where( VitalSet2ValueDao.Properties.Vital_set_id
				.eq( getId() ) ).build().list();
		
		if( vitalSetDaoList != null )
		{
			for( VitalSet2Value entry: vitalSetDaoList )
			{
				// Numeric text becomes a Double, e.g. "72" reads back as 72.0; other text stays a
				// string.
				if( ExtendedStringUtils.isNumeric( entry.getValue() ) )
				{
					vitals.put( entry.getName(), Double.parseDouble( entry.getValue() ) );
				}
				else
				{
					vitals.put( entry.getName(), entry.getValue() );
				}
			}
		}
		
		return vitals;
	}
	
	public void insertOrReplace( boolean isLocal )
	{
		DaoSession daoSession = AndroidFlowApplication.getDaoMaster().newSession();
		VitalSet2ValueDao vitalSetValuesDao = daoSession.getVitalSet2ValueDao();
		VitalSetDao vitalSetDao = daoSession.getVitalSetDao();
		
		// Timestamp für Update
		if( !isLocal )
		{
			// Saves with isLocal false stamp synced_at with the current time before the row is
			// written.
			setSynced_at( new Date() );
		}
		
		// Alte Zuordnungen löschen
		if( getId() != null )
		{
			// Removes the set's old rows first so the re-insert below leaves no stale values;
			// cached row objects stay attached to the session.
			vitalSetValuesDao.queryBuilder().where( VitalSet2ValueDao.Properties.Vital_set_id
					.eq( getId() ) ).buildDelete().executeDeleteWithoutDetachingEntities();
		}
		
		// insertOrReplace returns the row id, which a new set needs before its rows can be linked.
		setId( vitalSetDao.insertOrReplace( this ) );
		
		// Each call rebuilds the rows from the superclass map, so the saved rows come from that
		// map.
		if( getVitalValues() != null )
		{
			List<VitalSet2Value> vitals = getVitalValues();
			
			for( VitalSet2Value vitalValue: vitals )
			{
				// Overwrites the 0 placeholder given to rows of a set that had no id.
				vitalValue.setVital_set_id( getId() );
				vitalSetValuesDao.insertOrReplace( vitalValue );
			}
		}
	}
}
