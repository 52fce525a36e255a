package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.utils.Utils;

/**
 * Stand-in for MPAndroidChart's DefaultYAxisValueFormatter (the chart library, not served): labels
 * with a fixed number of decimals and grouped thousands.
 */
public class DefaultYAxisValueFormatter implements YAxisValueFormatter {

    private final int digits;

    public DefaultYAxisValueFormatter(int digits) {
        this.digits = digits;
    }

    @Override
    public String getFormattedValue(float value) {
        return Utils.formatNumber(value, digits, true);
    }
}
