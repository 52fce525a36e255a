package com.github.mikephil.charting.formatter;

/**
 * Stand-in for MPAndroidChart's YAxisValueFormatter (the chart library, not served): turns a value
 * on the y axis into its label.
 */
public interface YAxisValueFormatter {

    String getFormattedValue(float value);
}
