/*
 * Running median as in MedianAlgorithm, but emits 0.0 instead of null while no sample exists.
 */
package com.prinonor.recordings;

public class SpeedFilterAlgorithm extends MedianAlgorithm {


	@Override
	public Double addLiveValue(Double value) {
		Double newValue= super.addLiveValue(value);
		return newValue != null? newValue: 0.0;
	}
}
