package com.github.mikephil.charting.components;

import android.graphics.Typeface;

import com.github.mikephil.charting.formatter.YAxisValueFormatter;

import lombok.Getter;
import lombok.Setter;

/**
 * Stand-in for MPAndroidChart's YAxis (the chart library, not served): the settings of a chart's
 * left or right axis, kept to be read back.
 */
@Getter
@Setter
public class YAxis {

    public enum AxisDependency { LEFT, RIGHT }

    private boolean startAtZero, drawTopYLabelEntry, drawGridLines;
    private int textColor;
    private Typeface typeface;
    private YAxisValueFormatter valueFormatter;
    @Setter(lombok.AccessLevel.NONE)
    private int labelCount;
    @Setter(lombok.AccessLevel.NONE)
    private boolean forceLabels;

    /** force: exactly count labels, evenly spaced. */
    public void setLabelCount(int count, boolean force) {
        labelCount = count;
        forceLabels = force;
    }
}
