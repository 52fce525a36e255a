package com.github.mikephil.charting.data;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * Stand-in for MPAndroidChart's LineDataSet (the chart library, not served): a line's entries with
 * the colours and sizes it is drawn with.
 */
@Getter
@Setter
public class LineDataSet extends DataSet {

    private int color, fillColor, circleColor, highLightColor, valueTextColor;
    private float lineWidth, circleSize;

    public LineDataSet(List<Entry> entries, String label) {
        super(entries, label);
    }
}
