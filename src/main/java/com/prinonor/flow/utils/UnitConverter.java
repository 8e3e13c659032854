/*
 * Converts values between metric and imperial units using the units table, where each entry pairs
 * a metric and an imperial unit name with a factor. The UnitDto overloads copy the DTO, rename its
 * unit and scale its conversion value. They take the direction either from a flag or from the
 * current athlete's setting. The String overloads work on plain doubles. An unknown unit leaves a
 * UnitDto unchanged; the double methods log an error and return 0.
 */
package com.prinonor.flow.utils;

import android.util.Log;

import com.prinonor.flow.model.greenObjects.Athlete;
import com.prinonor.flow.model.transferObjects.UnitDto;

import java.util.ArrayList;
import java.util.Arrays;

public class UnitConverter {

    // Metric units
    public static final String METRIC_WEIGHT = "kg";
    public static final String METRIC_SPEED = "km/h";
    public static final String METRIC_DISTANCE = "km";
    public static final String METRIC_PACE = "min/km";
    public static final double KM_TO_METERS = 1000.0;

    // Imperial units
    public static final String IMPERIAL_WEIGHT = "lb";
    public static final String IMPERIAL_SPEED = "mph";
    public static final String IMPERIAL_DISTANCE = "mi";
    public static final String IMPERIAL_PACE = "min/mi";
    public static final double MILE_TO_FEET = 5280;
    public static final double FEET_TO_INCH = 12;
    public static final double MILE_TO_METERS = 1609.3444978925634;

    public static final String GENERIC_TIME = "s";
    public static final String GENERIC_HEARTRATE = "bpm";
    public static final String GENERIC_POWER = "W";
    public static final String GENERIC_ROTATION = "rpm";

    // Others
    private static final double HOUR_TO_SECONDS = 3600.0;
    public static final double KM_TO_MILES = 0.621371;
    public static final String CENTIMETER = "cm";
    public static final String FEET = "feet";
    public static final String INCH = "inch";
    public static final String METER = "m";
    public static final double METERS_PER_SECOND_TO_KILOMETERS_PER_HOUR = 3.6;
    /**
     * Entries are searched in order and matched by exact unit string, so "km/h" and "km" are
     * separate entries. Speed and distance share one factor. The pace factor scales minutes per
     * kilometre to minutes per mile; for example, 5 min/km times about 1.609 gives about 8.05
     * min/mi.
     */
    public static final ArrayList<UnitEntry> units = new ArrayList<>(Arrays.asList(
            new UnitEntry(CENTIMETER, INCH, 0.393701), new UnitEntry(METER, FEET, 3.28084),
            new UnitEntry(METRIC_WEIGHT, IMPERIAL_WEIGHT, 2.20462),
            new UnitEntry(METRIC_SPEED, IMPERIAL_SPEED, KM_TO_MILES),
            new UnitEntry(METRIC_DISTANCE, IMPERIAL_DISTANCE, KM_TO_MILES),
            new UnitEntry(METRIC_PACE, IMPERIAL_PACE, 1.6093444978925633)));

    /**
     * Works on a copy, so vld itself is not changed. For example, 10 "km" with imperial true
     * becomes 6.21371 "mi". With imperial false, "km" matches no imperial name, so an unchanged
     * copy is returned.
     */
    public static UnitDto convert(UnitDto vld, Boolean imperial) {
        UnitDto converted = vld.copy();
        Double value = converted.getValueForConversion();
        if (vld.getUnit() != null) {
            for (UnitEntry ue : units) {
                if (imperial) {
                    if (converted.getUnit().equals(ue.getMetricUnit())) {
                        converted.setUnit(ue.getImperialUnit());
                        // A null value still gets its unit renamed.
                        if (value != null) {
                            converted.setValueFromConversion(value * ue.getFactor());
                        }
                        return converted;
                    }
                } else {
                    if (converted.getUnit().equals(ue.getImperialUnit())) {
                        converted.setUnit(ue.getMetricUnit());
                        if (value != null) {
                            converted.setValueFromConversion(value / ue.getFactor());
                        }
                        return converted;
                    }
                }
            }
        }
        return converted;
    }

    /**
     * Converts a unit from imperial to metric or vice versa depending on the set value on the user
     * object
     *
     * @param vld the unit to convert
     * @return the converted unit or the unit itself if there is no user
     */
    public static UnitDto convert(UnitDto vld) {
        // Returns vld itself, not a copy, when no athlete is stored.
        Athlete user = SessionUtils.getAthlete();
        if (user != null) {
            return convert(vld, user.isImperialSystem());
        }
        return vld;
    }

    /**
     * Replaces each element in place and returns the same list object.
     */
    public static ArrayList<UnitDto> convert(ArrayList<UnitDto> vlds, Boolean imperial) {
        for (int i = 0; i < vlds.size(); i++) {
            vlds.set(i, convert(vlds.get(i), imperial));
        }
        return vlds;
    }

    /**
     * Converts a list of units from imperial to metric or vice versa depending on the set value on
     * the user object
     *
     * @param vlds the units to convert
     * @return the converted units or the units themselves if there is no user
     */
    public static ArrayList<UnitDto> convert(ArrayList<UnitDto> vlds) {
        // With no athlete the list is returned untouched.
        Athlete user = SessionUtils.getAthlete();
        if (user != null) {
            for (int i = 0; i < vlds.size(); i++) {
                vlds.set(i, convert(vlds.get(i), user.isImperialSystem()));
            }
        }
        return vlds;
    }

    /**
     * The direction depends on which side the unit string matches. A metric name is multiplied to
     * give imperial, and an imperial name is divided to give metric; for example, ("lb", 22.0462)
     * gives 10.
     */
    public static double convert(String unit, double value) {
        for (UnitEntry ue : units) {
            if (unit.equals(ue.getMetricUnit())) {
                return value * ue.getFactor();
            } else if (unit.equals(ue.getImperialUnit())) {
                return value / ue.getFactor();
            }
        }
        Log.e(UnitConverter.class.getSimpleName(), "ERROR: No unit entry found for \"" + unit + "\"");
        return 0;
    }

    /**
     * Metric input is returned as it is, while imperial input is divided; for example, ("mi",
     * 6.21371) gives 10.
     */
    public static double convertToMetric(String unit, double value) {
        for (UnitEntry ue : units) {
            if (unit.equals(ue.getMetricUnit())) {
                return value;
            } else if (unit.equals(ue.getImperialUnit())) {
                return value / ue.getFactor();
            }
        }
        Log.e(UnitConverter.class.getSimpleName(), "ERROR: No unit entry found for \"" + unit + "\"");
        return 0;
    }

    /**
     * Treats two values as equal when both are null, when equals holds, or when both string forms
     * parse as numbers within 0.1 of each other. For example, "5" and 5.05 match, while 5 and 5.2
     * do not. A non-null value against null gives false because "null" does not parse.
     */
    public static boolean areValuesSimilar(Object o1, Object o2) {
        // both null is valid as well
        if (o1 == null && o2 == null) {
            return true;
        }
        // if one is null and the other is not, it is invalid
        if (o1 == null) {
            return false;
        }

        if (o1.equals(o2)) {
            return true;
        }

        try {
            Double n1 = Double.parseDouble(String.valueOf(o1));
            Double n2 = Double.parseDouble(String.valueOf(o2));

            return Math.abs(n1 - n2) <= 0.1;

        } catch (Exception e) {
            return false;
        }
    }
}
