package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.highlight.Highlight;

import lombok.Getter;
import lombok.Setter;

/**
 * Stand-in for MPAndroidChart's PieChart (the chart library, not served): it keeps its hole,
 * centre text, rotation and highlight settings besides what {@link Chart} keeps. No drawing.
 */
@Getter
@Setter
public class PieChart extends Chart<PieData> {

    private int holeColor;
    private float holeRadius, rotationAngle;
    private Typeface centerTextTypeface;
    private boolean drawCenterText, drawHoleEnabled, rotationEnabled, usePercentValues;
    @Setter(lombok.AccessLevel.NONE)
    private Highlight[] highlighted;
    @Setter(lombok.AccessLevel.NONE)
    private int animationMillisX, animationMillisY;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** null takes every highlight away. */
    public void highlightValues(Highlight[] highs) {
        highlighted = highs;
        invalidate();
    }

    public void animateXY(int durationMillisX, int durationMillisY) {
        animationMillisX = durationMillisX;
        animationMillisY = durationMillisY;
        invalidate();
    }
}
