package com.github.mikephil.charting.components;

import android.graphics.Typeface;

import lombok.Getter;
import lombok.Setter;

/**
 * Stand-in for MPAndroidChart's Legend (the chart library, not served): the legend settings a chart
 * was given, kept to be read back.
 */
@Getter
@Setter
public class Legend {

    public enum LegendForm { CIRCLE }

    public enum LegendPosition { BELOW_CHART_CENTER }

    private LegendPosition position;
    private LegendForm form;
    private float formSize, textSize, xEntrySpace, yEntrySpace;
    private int textColor;
    private Typeface typeface;
}
