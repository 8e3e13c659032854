/*
 * Checks live readings one at a time against the range minValue to maxValue and against a jump of
 * at most maxDelta from the last accepted reading, which is kept as the only entry of samples.
 */
package com.prinonor.recordings;

import java.util.Vector;

public class HeartRateFilterAlgorithm extends AbstractRecordingAlgorithm<Double> {

	public static final double DEFAULT_DELTA_VALUE= 20;
	public static final double DEFAULT_MIN_VALUE= 40;
	public static final double DEFAULT_MAX_VALUE= 250;
	
	private double minValue= DEFAULT_MIN_VALUE;
	private double maxValue = DEFAULT_MAX_VALUE;
	private double maxDelta= DEFAULT_DELTA_VALUE;
	
	private Vector<Double> samples= new Vector<Double>();
	public HeartRateFilterAlgorithm()
	{
		
	}
	
	public HeartRateFilterAlgorithm(int minValue, int maxValue, int maxDelta)
    {

		this.minValue= minValue;
		this.maxValue= maxValue;
		this.maxDelta= maxDelta;
    }
	@Override
	public Double addLiveValue(Double value) {
		Double newValue= null;
		// A rejected reading is replaced by the last accepted one, or by null before any is
		// accepted; with defaults and last 80, 105 is rejected because 105-20 exceeds 80, and 80
		// is returned.
		if(value< minValue || value > maxValue || (samples.size()>0 && value- maxDelta > samples.get(0)) || (samples.size()>0 && value + maxDelta < samples.get(0)))
		{
			if(samples.size()>0)
				newValue= samples.get(0);
		}
		else
		{
			newValue= value;
			if(samples.size()>0)
				samples.remove(0);
			samples.add(value);
		}
		return newValue;
	}

}
