package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineData;

import lombok.Getter;
import lombok.Setter;

/**
 * Stand-in for MPAndroidChart's LineChart (the chart library, not served): it keeps its axes,
 * marker and gesture settings besides what {@link Chart} keeps. No drawing and no touch handling.
 */
@Getter
@Setter
public class LineChart extends Chart<LineData> {

    private final YAxis axisLeft = new YAxis(), axisRight = new YAxis();
    private final XAxis xAxis = new XAxis();
    private MarkerView markerView;
    private String noDataTextDescription;
    private boolean drawBorders, drawGridBackground, touchEnabled, dragEnabled, scaleEnabled, pinchZoom,
            highlightPerDragEnabled, highlightPerTapEnabled;
    @Setter(lombok.AccessLevel.NONE)
    private int animationMillisX;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YAxis getAxis(YAxis.AxisDependency axis) {
        return axis == YAxis.AxisDependency.LEFT ? axisLeft : axisRight;
    }

    /** Records the animation's length and redraws at once. */
    public void animateX(int durationMillis) {
        animationMillisX = durationMillis;
        invalidate();
    }
}
