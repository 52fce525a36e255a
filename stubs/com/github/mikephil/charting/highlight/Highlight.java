package com.github.mikephil.charting.highlight;

/**
 * Stand-in for MPAndroidChart's Highlight (the chart library, not served): a selected value. The app
 * only passes it on, so it holds nothing.
 */
public class Highlight {
}
