/*
 * Checks the live filters alone through addLiveValue, then chained by setNextAlgorithm, where
 * performLiveFiltering on the first stage passes its result through each later one. The filters
 * keep earlier samples, so each test builds its own.
 */
package com.prinonor.recordings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** The heart-rate and speed filters as RecordingService chains them. */
public class RecordingFiltersTest {

    @Test
    public void heartRateOutOfRangeOrJumpIsReplacedByLastAcceptedValue() {
        HeartRateFilterAlgorithm filter = new HeartRateFilterAlgorithm();
        // Nothing has been accepted yet, so an out-of-range first value gives null instead of a
        // repeat.
        assertNull(filter.addLiveValue(30.0));
        assertEquals(100.0, filter.addLiveValue(100.0), 0);
        assertEquals(100.0, filter.addLiveValue(260.0), 0);
        // 121 and 79 differ from the last accepted 100 by 21 and are replaced, while 120 below is
        // taken at a step of 20.
        assertEquals(100.0, filter.addLiveValue(121.0), 0);
        assertEquals(100.0, filter.addLiveValue(79.0), 0);
        assertEquals(120.0, filter.addLiveValue(120.0), 0);
    }

    @Test
    public void medianKeepsTheLastFourSamplesAndTakesTheUpperMiddle() {
        MedianAlgorithm median = new MedianAlgorithm();
        assertEquals(10.0, median.addLiveValue(10.0), 0);
        // With 10 and 50 the upper of the two middle values, 50, is returned; with 10, 20, 50
        // sorted, the middle is 20.
        assertEquals(50.0, median.addLiveValue(50.0), 0);
        assertEquals(20.0, median.addLiveValue(20.0), 0);
        assertEquals(50.0, median.addLiveValue(90.0), 0);
        // 10 drops out: 20, 50, 60, 90
        assertEquals(60.0, median.addLiveValue(60.0), 0);
    }

    @Test
    public void movingAverageDividesByFilledSlotsThenOverwritesTheOldest() {
        MovingAverageAlgorithm average = new MovingAverageAlgorithm(3, true, Double.NEGATIVE_INFINITY);
        assertEquals(3.0, average.addLiveValue(3.0), 0);
        assertEquals(6.0, average.addLiveValue(9.0), 0);
        // A 0 input gives 0 here, not the mean 4 of 3, 9 and 0, yet it still takes a slot, as the
        // next result shows.
        assertEquals(0.0, average.addLiveValue(0.0), 0);
        // 3 is overwritten: (6 + 9 + 0) / 3
        assertEquals(5.0, average.addLiveValue(6.0), 0);
    }

    @Test
    public void heartRateChainFiltersLiveValuesThroughEveryStage() {
        HeartRateFilterAlgorithm heartRate = new HeartRateFilterAlgorithm();
        MedianAlgorithm median = new MedianAlgorithm();
        median.setNextAlgorithm(new MovingAverageAlgorithm());
        heartRate.setNextAlgorithm(median);

        assertEquals(100.0, heartRate.performLiveFiltering(100.0), 0);
        // 110 is 10 from 100 and passes, the median of 100 and 110 is 110, and the average of 100
        // and 110 is 105.
        assertEquals(105.0, heartRate.performLiveFiltering(110.0), 0);
        // 200 is a jump: the filter repeats 110, the median of (100, 110, 110) is 110
        assertEquals((100.0 + 110.0 + 110.0) / 3, heartRate.performLiveFiltering(200.0), 1e-9);
    }

    @Test
    public void heartRateChainTakesAValueAfterAFirstOneOutOfRange() {
        HeartRateFilterAlgorithm heartRate = new HeartRateFilterAlgorithm();
        MedianAlgorithm median = new MedianAlgorithm();
        median.setNextAlgorithm(new MovingAverageAlgorithm());
        heartRate.setNextAlgorithm(median);

        // 30 bpm passes the recording's limits (20 to 320) but not the filter's (40 to 250)
        assertNull(heartRate.performLiveFiltering(30.0));
        // The rejected 30 left no sample in the median or average, so 100 comes through alone.
        assertEquals(100.0, heartRate.performLiveFiltering(100.0), 0);
    }

    @Test
    public void speedChainDropsASingleSpike() {
        SpeedFilterAlgorithm speed = new SpeedFilterAlgorithm();
        speed.setNextAlgorithm(new MovingAverageAlgorithm(5, false, Double.NEGATIVE_INFINITY));

        assertEquals(4.0, speed.performLiveFiltering(4.0), 0);
        assertEquals(4.0, speed.performLiveFiltering(4.0), 0);
        // The spike of 20 leaves the output at 4, so the speed stage kept it from the average.
        assertEquals(4.0, speed.performLiveFiltering(20.0), 0);
    }
}
