/*
 * Holds one pair of metric and imperial unit names and the factor between them, as used by the
 * table in UnitConverter.
 */
package com.prinonor.flow.utils;

public class UnitEntry {
    private String metricUnit;
    private String imperialUnit;
    // factor * metric = imperial | imperial / factor = metric
    private double factor;

    public UnitEntry(String metricUnit, String imperialUnit, double factor) {
        this.metricUnit = metricUnit;
        this.imperialUnit = imperialUnit;
        this.factor = factor;
    }

    public String getMetricUnit() {
        return metricUnit;
    }

    public void setMetricUnit(String metricUnit) {
        this.metricUnit = metricUnit;
    }

    public String getImperialUnit() {
        return imperialUnit;
    }

    public void setImperialUnit(String imperialUnit) {
        this.imperialUnit = imperialUnit;
    }

    public double getFactor() {
        return factor;
    }

    /**
     * Entries in UnitConverter.units are shared static objects, so changing one changes every
     * later conversion that uses it.
     */
    public void setFactor(double factor) {
        this.factor = factor;
    }
}
