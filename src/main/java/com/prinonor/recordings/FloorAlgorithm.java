/*
 * Rescales a whole list of samples. Values under threshold are divided by thresholdGain raised to
 * a power that grows with their distance below it, and anything still under thresholdFloor becomes
 * zero; live values are all dropped.
 */
package com.prinonor.recordings;

import java.util.List;
import java.util.Vector;

public class FloorAlgorithm extends AbstractRecordingAlgorithm<Double> {


    private double thresholdGain= 1;
    private double thresholdEpsilon= 0;
    private double thresholdFloor= 0;
    private double threshold= 0;

    public FloorAlgorithm(double thresholdGain, double thresholdEpsilon, double thresholdFloor, double threshold)
    {
    this.thresholdGain= thresholdGain;
    this.thresholdEpsilon =thresholdEpsilon;
    this.thresholdFloor= thresholdFloor;
    this.threshold= threshold;

    }
	
	// Attenuates values below the threshold and zeroes those below the floor
	@Override
	protected List<Double> doWork(List<Double> data) {
		newData = new Vector<Double>(data);
		for (int i = 0; i < data.size(); i++) 
		{
			double value = data.get(i);
			if(value < threshold)
			{
				// Example: gain 2, threshold 10, epsilon 5 and value 8 give exponent 2*5/5=2, so
				// 8/4=2.
				value /= Math.pow(thresholdGain, Math.abs(threshold-value)*Math.abs(threshold-thresholdEpsilon)/thresholdEpsilon);
			}
			if(value<thresholdFloor)
			{
				value = 0;
			}
			newData.set(i, value);
		}
		return newData;
	}
	@Override
	public Double addLiveValue(Double value) {
		return null;
	}

}
