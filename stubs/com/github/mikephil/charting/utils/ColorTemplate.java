package com.github.mikephil.charting.utils;

import android.graphics.Color;

/**
 * Stand-in for the app's copy of MPAndroidChart's ColorTemplate (the chart library, not served):
 * one colour in each named template.
 */
public class ColorTemplate {

    public static final int[] RED_COLOR = { Color.rgb(229, 57, 53) };
    public static final int[] ORANGE_COLOR = { Color.rgb(255, 152, 0) };
    public static final int[] GREEN_COLOR = { Color.rgb(67, 160, 71) };
    public static final int[] BLUE_COLOR = { Color.rgb(30, 136, 229) };
    public static final int[] SKY_BLUE_COLOR = { Color.rgb(41, 182, 246) };
    public static final int[] PURPLE_COLOR = { Color.rgb(142, 36, 170) };
}
