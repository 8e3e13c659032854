/*
 * Carries one displayable measurement: a name, a value of any type, a unit, a value kind, and an
 * optional timestamp, icon, vital parameter and decimals flag. Values are formatted for display,
 * localized through string resources whose field names are built from the name and value, and
 * converted to the athlete's unit system through UnitConverter. String values have commas replaced
 * by dots in most constructors and in setValue, so decimal text such as "3,5" parses as a number.
 * Setters return this so calls can be chained.
 */
package com.prinonor.flow.model.transferObjects;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.prinonor.androidflow.R;
import com.prinonor.flow.model.greenObjects.VitalParameter;
import com.prinonor.flow.utils.ExtendedStringUtils;
import com.prinonor.flow.utils.SessionUtils;
import com.prinonor.flow.utils.UnitConverter;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

public class UnitDto implements Serializable
{
	/**
	 * Decimals shown for non-whole values or when the scientific flag is true.
	 */
	private static final int DEFAULT_NUMBER_OF_DECIMALS = 1;
	private String mName;
	/**
	 * Held as given, an Integer, another Number or a String; numeric checks and formatting work on
	 * its string form.
	 */
	private Object mValue;
	private String mUnit;
	private UnitDtoType mType;
	/**
	 * Epoch milliseconds; 0 means no timestamp and formats as an empty string.
	 */
	private double mDateTime = 0;
	private int mIcon = 0;
	private VitalParameter mVitalParameter;
	/**
	 * Tri-state: true forces one decimal, false forces none, null decides by whether the value is
	 * whole.
	 */
	private Boolean mIsScientific;

	public UnitDto()
	{
	}

	/**
	 * Integer values are typed Integer; other Numbers fall to the next constructor and are typed
	 * Real.
	 */
	public UnitDto( String name, Integer value, String unit )
	{
		mName = name;
		mValue = value;
		mType = UnitDtoType.Integer;
		mUnit = unit;
	}

	public UnitDto( String name, Number value, String unit )
	{
		mName = name;
		mValue = value;
		mType = UnitDtoType.Real;
		mUnit = unit;
	}

	public UnitDto( String name, Object value, UnitDtoType type, String unit )
	{
		mName = name;
		mValue = value;
		mType = type;
		mUnit = unit;

		if( value instanceof String )
		{
			mValue = ( ( String ) mValue ).replace( ",", "." );
		}
	}

	public UnitDto( String name, Object value, String unit, int icon )
	{
		mName = name;
		mValue = value;

		// value must be non-null; numeric text makes the type Real and anything else String, with
		// no comma replacement here.
		if( ExtendedStringUtils.isNumeric( value.toString() ) )
		{
			mType = UnitDtoType.Real;
		}
		else
		{
			mType = UnitDtoType.String;
		}

		mUnit = unit;
		mIcon = icon;
	}

	/**
	 * Builds a String-typed value with an empty unit; value must be non-null.
	 */
	public UnitDto( String name, String value )
	{
		mName = name;
		mValue = value.replace( ",", "." );
		mType = UnitDtoType.String;
		mUnit = "";
	}

	public UnitDto( String name, String value, String unit )
	{
		mName = name;
		mValue = value;
		mType = UnitDtoType.String;
		mUnit = unit;

		// A null value fails this check and is stored as null.
		if( value instanceof String )
		{
			mValue = ( ( String ) mValue ).replace( ",", "." );
		}
	}

	public String getName()
	{
		return mName;
	}

	public String getName( Context context )
	{
		String newName = getResourceString( getName(), context );

		// Falls back to the vital parameter's title, then to the raw name, when no string resource
		// matches mName; the vital parameter must be set on that path.
		if( newName == null || newName.isEmpty() )
		{
			if( !StringUtils.isEmpty( getVitalParameter().getTitle() ) )
			{
				newName = getVitalParameter().getTitle();
			}
			else
			{
				newName = mName;
			}
		}

		return newName;
	}

	public String getValue()
	{
		String result = "";

		if( mValue == null )
		{
			return result;
		}

		try
		{
			if( isNumeric() )
			{

				// Parses the string form, so Integer, Double and normalized numeric strings all
				// take this path.
				Double value = Double.parseDouble( mValue.toString() );

				// e.g. 5.0 gives "5.0" when scientific and "5" when not; with no flag 7.0 gives
				// "7" and 7.26 gives "7.3".
				if( mIsScientific != null && mIsScientific.equals( true ) )
				{
					result = String.format( Locale.US, "%." + DEFAULT_NUMBER_OF_DECIMALS + "f", value );
				}
				else if( mIsScientific != null && mIsScientific.equals( false ) )
				{
					result = String.format( Locale.US, "%.0f", value );
				}
				else if( value == value.intValue() )
				{
					result = String.format( Locale.US, "%.0f", value );
				}
				else
				{
					result = String.format( Locale.US, "%." + DEFAULT_NUMBER_OF_DECIMALS + "f", value );
				}

			}
			else
			{
				result = mValue.toString();
			}
		}
		catch( Exception e )
		{
			// A parse failure leaves the result empty, which getValueWithUnit shows as a dash.
			e.printStackTrace();
		}

		return result;
	}

	public String getValueWithUnit( Context context )
	{
		String transUnit = null;

		if( !isNumeric() )
		{
			// Non-numeric values are localized by a resource named name_value, e.g. name heartrate
			// and value Z1 look up heartrate_Z1; without one the plain value is used.
			transUnit = getResourceString( mName + "_" + mValue, context );
		}

		if( transUnit != null && !transUnit.isEmpty() )
		{
			return transUnit + ( getUnit() != null ? " " + getUnit() : "" );
		}
		else
		{
			return getValueWithUnit();
		}
	}

	public String getValueWithUnit()
	{
		String valueString = getValue();

		if( StringUtils.isEmpty( valueString ) )
		{
			// An empty value shows as a dash; a non-null unit is appended after a space, even when
			// it is empty.
			valueString = "—";
		}

		return valueString + ( getUnit() != null ? " " + getUnit() : "" );
	}

	public String getStringValue()
	{
		String result = "";

		if( mValue != null )
		{
			result = mValue.toString();
		}

		return result;
	}

	public double getDoubleValue()
	{
		double value;

		if( mValue instanceof Number )
		{
			value = ( ( Number ) mValue ).doubleValue();

			return value;
		}
		else
		{
			// Non-Number values are parsed from their string form with commas as decimal points;
			// e.g. "3,5" gives 3.5, while null or unparseable text gives 0.
			String stringValue = String.valueOf( mValue );
			stringValue = stringValue.replace( ",", "." );

			try
			{
				value = Double.parseDouble( stringValue );
			}
			catch( Exception ex )
			{
				value = 0;
			}

			return value;
		}
	}

	public int getIntValue()
	{
		// Rounds half up, e.g. 2.5 gives 3; results beyond the int range wrap in the cast.
		long value = Math.round( getDoubleValue() );
		return ( int ) value;
	}

	@Nullable
	public String getUnit()
	{
		return mUnit;
	}

	@Nullable
	public static String getResourceString( @NonNull String name, Context context )
	{
		String result = null;
		try
		{
			// Reads the R.string field of that name by reflection; a missing field or any other
			// failure is swallowed and yields null.
			int id = R.string.class.getField( name ).getInt( null );
			result = context.getResources().getString( id );
		}
		catch( Exception e )
		{
		}

		return result;
	}

	public UnitDto setDateTime( double milliseconds )
	{
		mDateTime = milliseconds;

		return this;
	}

	public double getDateTime()
	{
		return mDateTime;
	}

	public int getIcon()
	{
		return mIcon;
	}

	public UnitDto setIcon( int icon )
	{
		this.mIcon = icon;

		return this;
	}

	public String getDateTime( Context context )
	{
		String result = "";
		// Formats as day.month.year hours:minutes; a zero or negative timestamp gives an empty
		// string.
		if( getDateTime() > 0 )
		{
			SimpleDateFormat sdf = new SimpleDateFormat( "dd.MM.yyyy HH:mm", Locale.US );
			result = sdf.format( new Date( ( long ) getDateTime() ) );
		}

		return result;
	}

	public Boolean isChartDrawable()
	{
		// Select values are excluded even when their value is numeric.
		return ( mType != UnitDtoType.Select && isNumeric() );
	}

	public UnitDtoType getType()
	{
		return mType;
	}

	public VitalParameter getVitalParameter()
	{
		return mVitalParameter;
	}

	public UnitDto setVitalParameter( VitalParameter vitalParameter )
	{
		this.mVitalParameter = vitalParameter;

		return this;
	}

	public UnitDto setName( String name )
	{
		this.mName = name;

		return this;
	}

	public UnitDto setValue( Object value )
	{
		mValue = value;

		if( value instanceof String )
		{
			mValue = ( ( String ) mValue ).replace( ",", "." );
		}

		return this;
	}

	public UnitDto setValue( Object newValue, Double approximation )
	{
		// Keeps the current value when the new one differs by less than the approximation, e.g.
		// current 70, new "71", approximation 2 stays 70, while "73" replaces it.
		// StringUtils.isNumeric accepts digits only, so text such as "71.5" or "-1" always
		// replaces; approximation must be non-null.
		if( approximation > 0
				&& isNumeric()
				&& StringUtils.isNumeric( String.valueOf( newValue ) )
				&& Math.abs( getDoubleValue() - Double.parseDouble( String.valueOf( newValue ) ) )
				< approximation )
		{
			return this;
		}
		else
		{
			return setValue( newValue );
		}
	}

	public UnitDto setUnit( String unit )
	{
		this.mUnit = unit;

		return this;
	}

	public UnitDto setType( UnitDtoType type )
	{
		this.mType = type;

		return this;
	}

	@Nullable public Double getValueForConversion()
	{
		// Null for non-numeric values; numeric ones are parsed from their string form.
		return isNumeric() ? Double.parseDouble( mValue.toString() ) : null;
	}

	public UnitDto setValueFromConversion( double value )
	{
		// The current value must be numeric, since this result is unboxed before the new value is
		// stored.
		double doubleValue = getValueForConversion();
		// Whole results are stored as Integer, e.g. 12.0 becomes 12 typed Integer, while 12.5
		// stays a Double typed Real.
		if( value == ( double ) Double.valueOf( value ).intValue() )
		{
			mValue = Double.valueOf( value ).intValue();
			mType = UnitDtoType.Integer;
		}
		else
		{
			mValue = value;
			mType = UnitDtoType.Real;
		}

		return this;
	}

	public Boolean isNumeric()
	{
		if( mValue == null )
		{
			return false;
		}
		else
		{
			// NumberUtils.isNumber decides, e.g. "1.5" and "-2" count as numbers and "abc" does
			// not.
			return NumberUtils.isNumber( String.valueOf( mValue ) );
		}
	}

	public Boolean getScientific()
	{
		return mIsScientific;
	}

	public UnitDto setScientific( Boolean scientific )
	{
		this.mIsScientific = scientific;

		return this;
	}

	@Override
	public boolean equals( Object obj )
	{
		if( obj instanceof UnitDto )
		{
			UnitDto unitDto = ( UnitDto ) obj;

			// The receiver's unit must be non-null; equal units then compare values through
			// UnitConverter.areValuesSimilar rather than exact equality.
			if( getUnit().equals( unitDto.getUnit() ) )
			{
				return UnitConverter.areValuesSimilar( mValue, unitDto.mValue );
			}
			else
			{
				return false;
			}
		}
		else
		{
			return false;
		}
	}

	public UnitDto getInCurrentUnitSystem()
	{
		// Passes the athlete's imperial flag to UnitConverter, whose result is what callers
		// format.
		return UnitConverter.convert( this, SessionUtils.getAthlete().isImperialSystem() );
	}

	public UnitDto copy()
	{
		// The four-argument constructor keeps name, value, type and unit; the vital parameter is
		// shared by reference, not cloned.
		UnitDto copiedUnitDto = new UnitDto( mName, mValue, mType, mUnit );
		copiedUnitDto.setDateTime( mDateTime );
		copiedUnitDto.setVitalParameter( mVitalParameter );
		copiedUnitDto.setDateTime( getDateTime() );
		copiedUnitDto.setIcon( getIcon() );
		copiedUnitDto.setScientific( getScientific() );

		return copiedUnitDto;
	}
}
