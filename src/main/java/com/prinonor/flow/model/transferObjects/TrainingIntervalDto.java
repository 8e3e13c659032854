/*
 * Wraps a stored training interval so it can be shown and saved: null numbers read as zero, the
 * endurance zone is held both as a parsed EnduranceZoneDto and as JSON text, and display strings
 * are built for the interval target, the free interval and the zone range. The JSON getter and
 * setter keep the two zone forms in step, so a zone held in object form is written back to the
 * JSON column on the next getter call. Zone reads go through getEndurance_zone, which parses the
 * JSON when no object is held yet. Display values go through UnitDto, converted to the athlete's
 * current unit system before formatting.
 */
package com.prinonor.flow.model.transferObjects;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.prinonor.flow.AndroidFlowApplication;
import com.prinonor.flow.model.greenObjects.DaoSession;
import com.prinonor.flow.model.greenObjects.TrainingInterval;
import com.prinonor.flow.model.greenObjects.TrainingIntervalDao;
import com.prinonor.flow.utils.ExtendedDateUtils;

import java.util.Locale;

public class TrainingIntervalDto extends TrainingInterval
{
	/**
	 * Copies all eight columns of the given interval, which must be non-null.
	 */
	public TrainingIntervalDto( TrainingInterval ti )
	{
		super( ti.getId(), ti.getInterval_kind(), ti.getTarget_value(), ti.getFree_interval_kind(),
		       ti.getFree_interval_value(), ti.getTraining_plan_exercise_id(), ti.getOrder_timestamp(),
		       ti.getEndurance_zone_json() );
		// Fills the zone object from the copied JSON text right away, so zone-based methods work
		// on a fresh copy.
		getEndurance_zone_json();
	}
	
	@Override
	@NonNull
	public Float getTarget_value()
	{
		// Null reads as 0, so getIntervalString and other callers can unbox the result without a
		// null check.
		return super.getTarget_value() == null ? 0 : super.getTarget_value();
	}
	
	@Override
	@NonNull
	public Float getFree_interval_value()
	{
		// Null reads as 0, so the free interval formatting can unbox it safely.
		return super.getFree_interval_value() == null ? 0 : super.getFree_interval_value();
	}
	
	@Override
	public String getEndurance_zone_json()
	{
		// When the object form is set it wins and is serialized into the text column; otherwise
		// any existing text is parsed back into the object form.
		if( endurance_zone != null )
		{
			// Calls the super setter directly, because the override would parse the text again and
			// replace the zone object with a copy.
			super.setEndurance_zone_json( new Gson().toJson( endurance_zone ) );
		}
		else if( super.getEndurance_zone_json() != null )
		{
			// Going through the override fills the zone object from the stored text.
			setEndurance_zone_json( super.getEndurance_zone_json() );
		}
		
		return super.getEndurance_zone_json();
	}
	
	@Override
	public void setEndurance_zone_json( String endurance_zone_json )
	{
		// Null text gives a null zone, so clearing the JSON also clears the object form.
		endurance_zone = new Gson().fromJson( endurance_zone_json, EnduranceZoneDto.class );
		super.setEndurance_zone_json( endurance_zone_json );
	}
	
	@Nullable
	private EnduranceZoneDto getEndurance_zone()
	{
		// Parses the JSON lazily; the result stays null when both forms are null.
		if( endurance_zone == null )
		{
			getEndurance_zone_json();
		}
		
		return endurance_zone;
	}
	
	private void setEndurance_zone( EnduranceZoneDto endurance_zone )
	{
		this.endurance_zone = endurance_zone;
		
		// Calling the JSON getter writes the new object's serialized form to the text column at
		// once.
		getEndurance_zone_json();
	}
	
	public String getIntervalString()
	{
		// A null or unknown interval kind yields an empty string.
		String intervalString = "";
		String intervalKind = getInterval_kind();
		
		if( intervalKind == null )
		{
			return intervalString;
		}
		
		switch( intervalKind )
		{
			case "time":
				// Time targets are milliseconds; e.g. 90000.4 rounds to 90000 before formatting.
				int milliseconds = Math.round( getTarget_value() );
				intervalString = ExtendedDateUtils.getEnduranceString( milliseconds );
				break;
			case "distance":
				float meters = getTarget_value();
				// Distance targets are meters; e.g. 5000 becomes 5.0 km, shown with one decimal
				// because of the scientific flag, then converted to the athlete's unit system.
				double kilometers = ( double ) meters / 1000;
				UnitDto unitDto = new UnitDto( intervalKind, kilometers, "km" ).setScientific( true );
				unitDto = unitDto.getInCurrentUnitSystem();
				intervalString = unitDto.getValueWithUnit( AndroidFlowApplication.getContext() );
				break;
		}
		return intervalString;
	}
	
	private UnitDto getFreeIntervalUnitDto()
	{
		String freeIntervalKind = getFree_interval_kind();
		
		if( freeIntervalKind == null )
		{
			// A missing free interval kind is treated as heart rate, which displays the zone name.
			freeIntervalKind = "heartrate";
		}
		
		UnitDto u;
		switch( freeIntervalKind )
		{
			case "distance":
				// The free value is divided by 1000 and labelled km, e.g. 2500 becomes 2.5 km.
				double meters = ( getFree_interval_value() / 1000.0 );
				u = new UnitDto( freeIntervalKind, meters, "km" ).setScientific( true );
				break;
			case "watt":
				// A Float selects the Number constructor, so watt and rpm values are typed Real.
				u = new UnitDto( freeIntervalKind, getFree_interval_value(), "W" );
				break;
			case "rpm":
				u = new UnitDto( freeIntervalKind, getFree_interval_value(), "rpm" );
				break;
			case "heartrate":
				// Heart rate shows the zone's display name as a string value with an empty unit;
				// with no zone the value is empty and formats as the dash placeholder.
				String title = getEndurance_zone() != null ? getEndurance_zone().display_name : "";
				u = new UnitDto( freeIntervalKind, title, "" );
				break;
			default:
				// Any other kind keeps the raw value with no unit.
				u = new UnitDto( freeIntervalKind, getFree_interval_value(), "" );
				break;
		}
		
		return u;
	}
	
	public String getFreeIntervalString()
	{
		String value = "";
		
		UnitDto u = getFreeIntervalUnitDto();
		// Converts to the athlete's unit system before formatting with context-aware localization.
		u = u.getInCurrentUnitSystem();
		value = u.getValueWithUnit( AndroidFlowApplication.getContext() );
		
		return value;
	}
	
	public boolean isIntervalKindTime()
	{
		return ( getInterval_kind() != null && getInterval_kind().equals( "time" ) );
	}
	
	public boolean isIntervalKindDistance()
	{
		return ( getInterval_kind() != null && getInterval_kind().equals( "distance" ) );
	}
	
	public boolean isZoneBased()
	{
		// A held zone object, or zone JSON that parses, makes the interval zone-based.
		return ( getEndurance_zone() != null );
	}
	
	public String getRangeString()
	{
		String rangeString = "";
		
		if( !isZoneBased() )
		{
			return rangeString;
		}
		
		EnduranceZoneDto zone = getEndurance_zone();
		StringBuilder builder = new StringBuilder();
		String unit = "";
		
		// Only heart_rate zones get a unit; any other parameter prints an empty unit.
		if( zone.performance_parameter_name != null )
		{
			switch( zone.performance_parameter_name )
			{
				case "heart_rate":
					unit = "bpm";
					break;
				default:
					break;
			}
		}
		
		// e.g. from 120 and to 140 on heart_rate gives "120 bpm - 140 bpm", while to 0 or to 120
		// gives just "120 bpm".
		builder.append( String.format( Locale.US, "%d %s", zone.from, unit ) );
		
		// Upper bound only when it differs from the lower one and is set
		if( zone.to != zone.from && zone.to > 0 )
		{
			builder.append( String.format( Locale.US, " - %d %s", zone.to, unit ) );
		}
		
		rangeString = builder.toString();
		
		return rangeString;
	}
	
	public int getLowerHrRange()
	{
		EnduranceZoneDto zone = getEndurance_zone();
		
		// zone may be null, but isZoneBased is checked first, so it is only dereferenced when set;
		// zones of other parameters give 0.
		return ( isZoneBased() && zone.performance_parameter_name != null
				&& zone.performance_parameter_name.equals( "heart_rate" ) ) ? zone.from : 0;
	}
	
	public int getUpperHrRange()
	{
		EnduranceZoneDto zone = getEndurance_zone();
		
		// Same rule as the lower bound: 0 unless the zone is a heart_rate zone.
		return ( isZoneBased() && zone.performance_parameter_name != null
				&& zone.performance_parameter_name.equals( "heart_rate" ) ) ? zone.to : 0;
	}
	
	public void insertOrReplace( boolean isLocal )
	{
		// Each call opens a new greenDAO session; insertOrReplace writes this row or replaces the
		// one with the same primary key.
		DaoSession daoSession = AndroidFlowApplication.getDaoMaster().newSession();
		TrainingIntervalDao trainingIntervalDao = daoSession.getTrainingIntervalDao();
		
		trainingIntervalDao.insertOrReplace( this );
	}
}
