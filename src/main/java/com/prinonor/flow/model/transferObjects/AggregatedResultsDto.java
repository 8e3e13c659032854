/*
 * Holds summed workout figures as nullable raw numbers and turns each into a display value: the
 * duration into text through ExtendedDateUtils, and distance, speed, pace and heart rates into
 * UnitDto objects. Each getter returns null when a field it needs is null, so callers must handle
 * missing values.
 */
package com.prinonor.flow.model.transferObjects;

import com.prinonor.flow.utils.ExtendedDateUtils;

public class AggregatedResultsDto {
        public Long effective_duration;
        public Double distance;
// Average speed in m/s
        public Double avg_speed;
        public Double avg_heart_rate;
        public Double max_heart_rate;

    public String getEffectiveDurationAsString() {
        return effective_duration == null ? null : ExtendedDateUtils.getEnduranceString(effective_duration);
    }

    public UnitDto getDistanceAsUnitDto() {
        // Distance is divided by 1000 into km, so it is held in meters: 5000 gives 5 km before
        // conversion to the current unit system.
        return distance == null ? null :
                new UnitDto("distance", distance / 1000, "km").setScientific(true).getInCurrentUnitSystem();
    }

    public UnitDto getAvgSpeedAsUnitDto() {
        // Multiplying m/s by 3.6 gives km/h: 2.5 m/s becomes 9 km/h.
        return avg_speed == null ? null :
                new UnitDto("speed", avg_speed * 3.6, "km/h").setScientific(true).getInCurrentUnitSystem();
    }

    public UnitDto getAvgPaceAsUnitDto() {
        // Duration in seconds is turned into minutes and divided by km: 1800 s over 5000 m gives
        // 30 / 5 = 6 min/km; zero distance returns null instead of an infinite pace.
        return (effective_duration == null || distance == null || distance == 0) ? null :
                new UnitDto("pace", effective_duration / 60.0 / (distance / 1000), "min/km").setScientific(true).getInCurrentUnitSystem();
    }

    public UnitDto getAvgHeartRateAsUnitDto() {
        // Heart rates are passed through unchanged and are not scientific, unlike the converted
        // values above.
        return avg_heart_rate == null ? null :
                new UnitDto("heartrate", avg_heart_rate, "bpm").setScientific(false);
    }

    public UnitDto getMaxHeartRateAsUnitDto() {
        return max_heart_rate == null ? null :
                new UnitDto("heartrate", max_heart_rate, "bpm").setScientific(false);
    }
}
