/*
 * Emits the running median of the most recent live values, skipping null inputs.
 */
package com.prinonor.recordings;

import java.util.Collections;
import java.util.List;
import java.util.Vector;

public class MedianAlgorithm  extends AbstractRecordingAlgorithm<Double> {
	
	public static final int DEFAULT_PERIOD = 5;
	protected int period= DEFAULT_PERIOD;
	protected List<Double> samples= new Vector<Double>();
	
	public MedianAlgorithm()
	{
		
	}
	public MedianAlgorithm(int period)
	{
		this.period= period;
	}
	@Override
	public Double addLiveValue(Double value) {
		// A value that the stage before dropped (null) is no sample.
		if(value != null)
			samples.add(value);
		Double newValue=null;
		// Once the list reaches period the oldest sample is removed, so at most period-1 samples
		// remain: four with the default of 5.
		if(samples.size()== period)
			samples.remove(0);
		if(samples.size()>0)
			newValue = median(samples);
		
		return newValue;
	}
	
	private Double median(List<Double> values)
	{
		List<Double> sortedValues= new Vector<Double>(values);
		Collections.sort(sortedValues);
		// For an even count this takes the upper of the two middle values.
		return sortedValues.get(sortedValues.size()/2);
	}

}
