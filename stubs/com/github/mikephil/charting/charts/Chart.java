package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;

import lombok.Getter;
import lombok.Setter;

/**
 * Stand-in for MPAndroidChart's chart base view (the chart library, not served): it keeps the data,
 * description and legend it is given and hands them back, so the figures the app computed can be
 * read. It draws nothing beyond what a ViewGroup does.
 */
@Getter
@Setter
public abstract class Chart<T extends ChartData<?>> extends ViewGroup {

    private T data;
    private String description;
    private Typeface descriptionTypeface;
    private final Legend legend = new Legend();

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Empties the data's sets and redraws. */
    public void clearValues() {
        if (data != null)
            data.clearValues();
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    }
}
