/*
 * Chains filtering stages: each stage transforms a value or a list, then passes its output to the
 * stage set through setNextAlgorithm. Live filtering sends one value through addLiveValue of each
 * stage in turn, and a stage may return null to drop a value.
 */
package com.prinonor.recordings;

import java.util.List;

public abstract class AbstractRecordingAlgorithm<T> {
	private AbstractRecordingAlgorithm<T> nextAlgorithm;
	protected List<T> newData;

    // Processes the data with this algorithm, then hands the result down the chain
    private List<T> perform(List<T> data) {
    	newData = doWork(data);
    	// The next stage gets this stage's output, so the chain returns the last stage's list.
    	if(nextAlgorithm != null)
    		newData = nextAlgorithm.perform(newData);
    	return newData;
	}
    
    protected List<T> doWork(List<T> data)
    {
    	for (T value : data) {
			T liveValue = addLiveValue(value);
			if(liveValue != null)
			newData.add(liveValue);
		}
    	return newData;
    }
    
    public T  performLiveFiltering(T value)
    {
    	T newValue = addLiveValue(value);
    	if(nextAlgorithm != null)
    		newValue = nextAlgorithm.performLiveFiltering(newValue);
    	return newValue;
    }
    
    public void setNextAlgorithm(AbstractRecordingAlgorithm<T> newValue)
    {
    	nextAlgorithm = newValue;
    }
    
    public abstract T addLiveValue(T value);
}
