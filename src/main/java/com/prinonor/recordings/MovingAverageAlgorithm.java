/*
 * Emits the average of the last period live values, stored in samples as a ring buffer indexed by
 * sampleCount modulo period.
 */
package com.prinonor.recordings;

import java.util.Vector;

public class MovingAverageAlgorithm extends AbstractRecordingAlgorithm<Double> {

	public static final int DEFAULT_PERIOD = 5;
	private int period= DEFAULT_PERIOD;
	private boolean zeroUnfiltered= true;
	
	private Vector<Double> samples= new Vector<Double>();
	private int sampleCount= 0;
	
	private double threshold= Double.NEGATIVE_INFINITY;
	
	public MovingAverageAlgorithm()
	{}
	
	public MovingAverageAlgorithm(int period, boolean zeroUnfiltered, double threshold)
	{
		this.period= period;
		this.zeroUnfiltered= zeroUnfiltered;
		this.threshold= threshold;
	}
	@Override
	public Double addLiveValue(Double value) {
		if(value!=null)
		{
			int pos= sampleCount++ % period;
			if(samples.size()<=pos)
				samples.add(pos,value);
			else
				samples.set(pos, value);
		}
		
		Double newValue=null;
		if(samples.size()>0)
		{
			// Zero (when zeroUnfiltered is set) and values below threshold pass through
			// unaveraged; a null input returns the current average.
			if(value != null && ((value==0 && zeroUnfiltered) || value<threshold))
				newValue= value;
			else
				newValue= calculateMovingAverage();
			
		}
		
		return newValue;
	}
	private Double calculateMovingAverage()
	{
		double sum= 0;
		for (Double sample : samples) {
			sum= sum+ sample;
		}
		// Before the buffer fills it divides by the count so far; two samples 4 and 6 give 5.
		return sum/ (sampleCount > period-1? period: sampleCount);
	}
	
}
