/*
 * Smooths a list by replacing each value with the mean of a window of neighbouring values; live
 * values are all dropped.
 */
package com.prinonor.recordings;

import java.util.List;
import java.util.Vector;

public class MeanAlgorithm extends AbstractRecordingAlgorithm<Double> {

	
	private static final int DEFAULT_PERIOD = 3;
	private int period;
	
	
	
	public MeanAlgorithm()
	{
		period = DEFAULT_PERIOD;
	}
	
	public MeanAlgorithm(int period)
	{
		this.period = period;
	}
	
	@Override
	protected List<Double> doWork(List<Double> data) {
		newData = new Vector<Double>(data);
		Vector<Double> meanData = new Vector<Double>();
		for (int i = 0; i < data.size(); i++) 
		{
			meanData.removeAllElements();
			// With period 3 the window runs j from i-1 to i, so index 2 averages values 1 and 2.
			for (int j = Math.max(0, i-(period/2)); j < i + (period/2) && j < data.size(); j++) {
				if(j != 0 || meanData.size() != 1)
					meanData.add(data.get(j));
			}
			double sum = 0;
			for (Double d : meanData)
				sum += d.doubleValue();
			Double value = sum/meanData.size();
			newData.set(i,value);
		}
		return null;
	}
	@Override
	public Double addLiveValue(Double value) {
		return null;
	}

}
