package com.github.mikephil.charting.components;

import android.graphics.Typeface;

import lombok.Getter;
import lombok.Setter;

/**
 * Stand-in for MPAndroidChart's XAxis (the chart library, not served): the x-axis settings a chart
 * was given, kept to be read back.
 */
@Getter
@Setter
public class XAxis {

    public enum XAxisPosition { BOTTOM }

    private XAxisPosition position;
    private boolean drawGridLines;
    private int gridColor, textColor;
    private float gridLineWidth;
    private Typeface typeface;
}
