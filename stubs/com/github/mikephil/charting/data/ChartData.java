package com.github.mikephil.charting.data;

import java.util.List;

import lombok.Getter;

/**
 * Stand-in for MPAndroidChart's chart data base (the chart library, not served): the x labels and
 * the data sets drawn against them.
 */
@Getter
public abstract class ChartData<T extends DataSet> {

    private final List<String> xVals;
    private final List<T> dataSets;

    public ChartData(List<String> xVals, List<T> dataSets) {
        this.xVals = xVals;
        this.dataSets = dataSets;
    }

    /** Drops every data set. */
    public void clearValues() {
        dataSets.clear();
    }
}
